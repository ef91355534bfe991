package de.mrjulsen.trafficcraft.block.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import de.mrjulsen.trafficcraft.block.data.TrafficLightColor;
import de.mrjulsen.trafficcraft.block.data.TrafficLightControlType;
import de.mrjulsen.trafficcraft.data.TrafficLightSchedule;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for the traffic-light mod's block entity as the client sees it: the colour of each
 * lamp slot, the lit colours, how the light is controlled, and the schedule timer that the server
 * keeps in the private field {@code ticker}. The host sets all of these.
 */
public class TrafficLightBlockEntity {

    private final BlockPos pos;
    private final BlockState state;
    private final List<TrafficLightColor> slotColors;
    private final Set<TrafficLightColor> enabledColors = EnumSet.noneOf(TrafficLightColor.class);
    private TrafficLightControlType controlType = TrafficLightControlType.STATIC;
    private boolean running;
    private TrafficLightSchedule schedule;
    private int ticker;

    public TrafficLightBlockEntity(BlockPos pos, BlockState state, TrafficLightColor... slotColors) {
        this.pos = pos;
        this.state = state;
        this.slotColors = Arrays.asList(slotColors);
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public BlockState getBlockState() {
        return state;
    }

    public TrafficLightControlType getControlType() {
        return controlType;
    }

    public boolean isRunning() {
        return running;
    }

    public TrafficLightSchedule getSchedule() {
        return schedule;
    }

    public int getColorSlotCount() {
        return slotColors.size();
    }

    public TrafficLightColor getColorOfSlot(int slot) {
        return slotColors.get(slot);
    }

    /** With {@code similar}, a lit colour that is similar to the one asked for counts too. */
    public boolean isColorEnabled(TrafficLightColor color, boolean similar) {
        for (TrafficLightColor lit : enabledColors) {
            if (lit == color || (similar && lit.isSimilar(color))) return true;
        }
        return false;
    }

    public Collection<TrafficLightColor> getEnabledColors() {
        return new ArrayList<>(enabledColors);
    }

    /** Host side: the server's control type, schedule and timer as last synced to the client. */
    public void setControl(TrafficLightControlType controlType, TrafficLightSchedule schedule, boolean running) {
        this.controlType = controlType;
        this.schedule = schedule;
        this.running = running;
    }

    /** Host side: a new timer value has arrived from the server. */
    public void setTicker(int ticker) {
        this.ticker = ticker;
    }

    /** Host side: exactly these colours are lit now. */
    public void setEnabledColors(TrafficLightColor... colors) {
        enabledColors.clear();
        enabledColors.addAll(Arrays.asList(colors));
    }
}
