package io.github.alviria.tlcountdown;

import de.mrjulsen.trafficcraft.block.data.TrafficLightColor;
import de.mrjulsen.trafficcraft.block.data.TrafficLightControlType;
import de.mrjulsen.trafficcraft.block.data.TrafficLightModel;
import de.mrjulsen.trafficcraft.block.entity.TrafficLightBlockEntity;

import dev.architectury.event.events.client.ClientTickEvent;

import io.github.alviria.tlcountdown.client.ClientTickTracker;
import io.github.alviria.tlcountdown.client.RemoteScheduleLearner;
import io.github.alviria.tlcountdown.launch.ExampleClient;
import io.github.alviria.tlcountdown.neoforge.TrafficLightCountdownNeoForge;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

/** Starts the mod as the game client does, and plays its frames and ticks for the tests. */
final class TestClient {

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
        return ExampleClient.light(++lights, model, slots);
    }

    static TrafficLightBlockEntity threeLamps() {
        return light(TrafficLightModel.THREE_LIGHTS, TrafficLightColor.RED, TrafficLightColor.YELLOW, TrafficLightColor.GREEN);
    }

    /** The light runs on its own looping schedule, lit in one colour, with the server's ticker. */
    static TrafficLightBlockEntity ownSchedule(TrafficLightBlockEntity light, TrafficLightColor lit, int ticker, int... durations) {
        light.setControl(TrafficLightControlType.OWN_SCHEDULE, ExampleClient.schedule(true, durations), true);
        light.setEnabledColors(lit);
        light.setTicker(ticker);
        return light;
    }
}
