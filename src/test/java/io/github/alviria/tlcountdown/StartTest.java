/*
 * Checks that building the NeoForge entry point hooks client tick counting only when the physical
 * side is the client.
 */
package io.github.alviria.tlcountdown;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.architectury.event.events.client.ClientTickEvent;

import io.github.alviria.tlcountdown.client.ClientTickTracker;
import io.github.alviria.tlcountdown.neoforge.TrafficLightCountdownNeoForge;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class StartTest {

    @ParameterizedTest
    @CsvSource({ "CLIENT, 1", "DEDICATED_SERVER, 0" })
    void constructingTheModTracksClientTicksOnThePhysicalClientOnly(Dist dist, long ticksCounted) {
        // Listeners left from earlier tests would also count the fired tick, so they are cleared
        // first.
        ClientTickEvent.CLIENT_POST.clearListeners();
        // Ticks fired while paused are not counted.
        Minecraft.getInstance().setPaused(false);
        FMLEnvironment.dist = dist;
        new TrafficLightCountdownNeoForge();
        long before = ClientTickTracker.getGlobalTicks();

        ClientTickEvent.CLIENT_POST.fire(Minecraft.getInstance());

        // One fired tick adds 1 on CLIENT and 0 on DEDICATED_SERVER, where nothing counts it.
        assertEquals(before + ticksCounted, ClientTickTracker.getGlobalTicks());
    }
}
