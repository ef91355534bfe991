package io.github.alviria.tlcountdown;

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

import io.github.alviria.tlcountdown.client.ClientTickTracker;
import io.github.alviria.tlcountdown.client.RemoteScheduleLearner;
import io.github.alviria.tlcountdown.launch.RecordingBufferSource;
import io.github.alviria.tlcountdown.neoforge.TrafficLightCountdownNeoForge;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

/** Starts the mod as the game client does, and plays its frames and ticks for the tests. */
final class TestClient {

    static final RecordingBufferSource DRAWN = new RecordingBufferSource();
    private static final TrafficLightBlockEntityRenderer RENDERER = new TrafficLightBlockEntityRenderer();
    private static int lights;

    private TestClient() {}

    /** A fresh client start, unpaused, on a tick where blinking displays are drawn. */
    static void start() {
        FMLEnvironment.dist = Dist.CLIENT;
        ClientTickEvent.CLIENT_POST.clearListeners();
        new TrafficLightCountdownNeoForge();
        ClientTickTracker.clear();
        RemoteScheduleLearner.clear();
        Minecraft.getInstance().setPaused(false);
        while (ClientTickTracker.getGlobalTicks() % 20 != 0) tick(1);
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) ClientTickEvent.CLIENT_POST.fire(Minecraft.getInstance());
    }

    static TrafficLightBlockEntity light(TrafficLightModel model, TrafficLightColor... slots) {
        return new TrafficLightBlockEntity(new BlockPos(++lights, 64, 0),
            new BlockState().setValue(TrafficLightBlock.MODEL, model), slots);
    }

    static TrafficLightBlockEntity threeLamps() {
        return light(TrafficLightModel.THREE_LIGHTS, TrafficLightColor.RED, TrafficLightColor.YELLOW, TrafficLightColor.GREEN);
    }

    static TrafficLightSchedule schedule(boolean loop, int... durations) {
        return new TrafficLightSchedule(
            Arrays.stream(durations).mapToObj(TrafficLightScheduleEntryData::new).collect(Collectors.toList()), loop);
    }

    /** The light runs on its own looping schedule, lit in one colour, with the server's ticker. */
    static TrafficLightBlockEntity ownSchedule(TrafficLightBlockEntity light, TrafficLightColor lit, int ticker, int... durations) {
        light.setControl(TrafficLightControlType.OWN_SCHEDULE, schedule(true, durations), true);
        light.setEnabledColors(lit);
        light.setTicker(ticker);
        return light;
    }

    /** One frame of the light: the host renderer runs, with the mod's Mixin, into DRAWN. */
    static String render(TrafficLightBlockEntity light) {
        DRAWN.clear();
        RENDERER.renderBlock(new BERGraphics<>(light, new PoseStack(), DRAWN, 0xF000F0), 0.0f);
        return DRAWN.picture();
    }
}
