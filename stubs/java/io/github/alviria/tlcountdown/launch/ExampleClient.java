package io.github.alviria.tlcountdown.launch;

import java.util.Arrays;
import java.util.stream.Collectors;

import com.mojang.blaze3d.vertex.PoseStack;

import de.mrjulsen.mcdragonlib.client.ber.BERGraphics;
import de.mrjulsen.trafficcraft.block.TrafficLightBlock;
import de.mrjulsen.trafficcraft.block.data.TrafficLightColor;
import de.mrjulsen.trafficcraft.block.data.TrafficLightControlType;
import de.mrjulsen.trafficcraft.block.data.TrafficLightModel;
import de.mrjulsen.trafficcraft.block.entity.TrafficLightBlockEntity;
import de.mrjulsen.trafficcraft.client.ber.TrafficLightBlockEntityRenderer;
import de.mrjulsen.trafficcraft.data.TrafficLightSchedule;
import de.mrjulsen.trafficcraft.data.TrafficLightScheduleEntryData;

import dev.architectury.event.events.client.ClientTickEvent;

import io.github.alviria.tlcountdown.neoforge.TrafficLightCountdownNeoForge;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * The start of the stand-in host: plays the game client with three traffic lights, one client
 * tick and one frame at a time, and prints a picture of what the mod drew at chosen moments.
 * Run it with the launcher agent, so the mod's Mixins are applied.
 */
public final class ExampleClient {

    public static final RecordingBufferSource DRAWN = new RecordingBufferSource();
    private static final TrafficLightBlockEntityRenderer RENDERER = new TrafficLightBlockEntityRenderer();

    private ExampleClient() {}

    public static void main(String[] args) {
        FMLEnvironment.dist = Dist.CLIENT;
        new TrafficLightCountdownNeoForge();
        Minecraft minecraft = Minecraft.getInstance();

        TrafficLightBlockEntity own = light(0, TrafficLightModel.THREE_LIGHTS, TrafficLightColor.RED,
            TrafficLightColor.YELLOW, TrafficLightColor.GREEN);
        own.setControl(TrafficLightControlType.OWN_SCHEDULE, schedule(true, 200, 40, 160), true);
        own.setTicker(50);
        own.setEnabledColors(TrafficLightColor.GREEN);

        TrafficLightBlockEntity two = light(1, TrafficLightModel.TWO_LIGHTS, TrafficLightColor.RED, TrafficLightColor.GREEN);
        two.setControl(TrafficLightControlType.OWN_SCHEDULE, schedule(true, 300, 300), true);
        two.setEnabledColors(TrafficLightColor.RED);

        TrafficLightBlockEntity remote = light(2, TrafficLightModel.THREE_LIGHTS, TrafficLightColor.RED,
            TrafficLightColor.YELLOW, TrafficLightColor.GREEN);
        remote.setControl(TrafficLightControlType.REMOTE, null, true);

        // Each tick here draws exactly one frame per light and then one tick, unlike the game,
        // which draws frames at its own rate, often several per tick.
        for (int tick = 0; tick <= 260; tick++) {
            // The remote controller switches green 100, yellow 40, red 100 ticks, over and over.
            int inCycle = tick % 240;
            remote.setEnabledColors(inCycle < 100 ? TrafficLightColor.GREEN
                : inCycle < 140 ? TrafficLightColor.YELLOW : TrafficLightColor.RED);
            boolean paused = tick == 260;
            minecraft.setPaused(paused);
            String when = "tick " + tick + (paused ? ", paused" : "");

            frame(own, tick == 0 || tick == 10 || paused,
                "3 lamps, own schedule (green 200, yellow 40, red 160), green, server ticker 50, " + when);
            frame(two, tick == 10 || paused, "2 lamps, own schedule (red 300, green 300), red, " + when);
            frame(remote, tick == 20 || tick == 250 || paused,
                "3 lamps, remote (green 100, yellow 40, red 100), " + remote.getEnabledColors() + ", " + when);

            ClientTickEvent.CLIENT_POST.fire(minecraft);
        }
    }

    public static TrafficLightBlockEntity light(int x, TrafficLightModel model, TrafficLightColor... slots) {
        return new TrafficLightBlockEntity(new BlockPos(x, 64, 0), new BlockState().setValue(TrafficLightBlock.MODEL, model), slots);
    }

    public static TrafficLightSchedule schedule(boolean loop, int... durations) {
        return new TrafficLightSchedule(
            Arrays.stream(durations).mapToObj(TrafficLightScheduleEntryData::new).collect(Collectors.toList()), loop);
    }

    /** One frame of the light: the host's renderer runs into DRAWN; returns its picture. */
    public static String render(TrafficLightBlockEntity light) {
        DRAWN.clear();
        // Partial tick is fixed at 0 and packed light at 0xF000F0. In the game, partial tick is
        // the frame's fraction of the way between ticks, and light comes from the world.
        RENDERER.renderBlock(new BERGraphics<>(light, new PoseStack(), DRAWN, 0xF000F0), 0.0f);
        return DRAWN.picture();
    }

    /** One frame of one light; prints what was drawn when asked. */
    private static void frame(TrafficLightBlockEntity light, boolean print, String title) {
        String picture = render(light);
        if (!print) return;
        System.out.println(title);
        if (picture.isEmpty()) {
            System.out.println("  nothing drawn");
        } else {
            System.out.printf("  slot %d, colour %08X%n", DRAWN.slot(), DRAWN.quads().get(0).color());
            System.out.print(picture.replaceAll("(?m)^", "  "));
        }
        System.out.println();
    }
}
