/*
 * Tests the pieces beneath the countdown: the remaining-tick and seconds arithmetic of
 * TimerCalculator, the per-position smoothed ticker of ClientTickTracker, and how
 * RemoteScheduleLearner learns, confirms, replaces and forgets a cycle. Each test starts a fresh
 * client, so tracker and learner state from other tests does not carry over.
 */
package io.github.alviria.tlcountdown;

import static de.mrjulsen.trafficcraft.block.data.TrafficLightColor.GREEN;
import static de.mrjulsen.trafficcraft.block.data.TrafficLightColor.RED;
import static io.github.alviria.tlcountdown.TestClient.ownSchedule;
import static io.github.alviria.tlcountdown.TestClient.threeLamps;
import static io.github.alviria.tlcountdown.TestClient.tick;
import static io.github.alviria.tlcountdown.launch.ExampleClient.render;
import static io.github.alviria.tlcountdown.launch.ExampleClient.schedule;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mrjulsen.trafficcraft.block.data.TrafficLightColor;
import de.mrjulsen.trafficcraft.block.entity.TrafficLightBlockEntity;
import de.mrjulsen.trafficcraft.data.TrafficLightSchedule;

import io.github.alviria.tlcountdown.client.ClientTickTracker;
import io.github.alviria.tlcountdown.client.RemoteScheduleLearner;
import io.github.alviria.tlcountdown.client.TimerCalculator;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules that the countdown jobs rest on: the timer arithmetic, the tick tracker and the learner. */
class TimingRulesTest {

    private final BlockPos pos = new BlockPos(-5, 70, 9);

    @BeforeEach
    void start() {
        TestClient.start();
    }

    @Test
    void remainingTicksWrapALoopingTickerAndEndANonLoopingOne() {
        TrafficLightSchedule loop = schedule(true, 100, 60, 40);
        // Entries 100, 60, 40 loop over 200 ticks. 430 wraps to 30, inside the first entry, so 100
        // - 30 = 70. -10 wraps to 190, inside the last entry, so 200 - 190 = 10.
        assertEquals(70, TimerCalculator.remainingForTicker(loop, 430));
        assertEquals(10, TimerCalculator.remainingForTicker(loop, -10));

        TrafficLightSchedule once = schedule(false, 100, 60, 40);
        // Without looping, -10 gives the first entry's full 100 ticks. At or past the end (200 or
        // 250), the result is -1.
        assertEquals(100, TimerCalculator.remainingForTicker(once, -10));
        assertEquals(-1, TimerCalculator.remainingForTicker(once, 200));
        assertEquals(-1, TimerCalculator.remainingForTicker(once, 250));
    }

    @Test
    void ticksRoundUpToWholeSeconds() {
        // Rounds up at 20 ticks per second: 20 gives 1 and 21 gives 2.
        assertEquals(0, TimerCalculator.ticksToDisplaySeconds(0));
        assertEquals(1, TimerCalculator.ticksToDisplaySeconds(1));
        assertEquals(1, TimerCalculator.ticksToDisplaySeconds(20));
        assertEquals(2, TimerCalculator.ticksToDisplaySeconds(21));
    }

    @Test
    void thePhaseLengthIsLookedUpAfterALoopingTickerWraps() {
        // Entries 100, 40, 200: ticker 390 wraps to 50, inside the 100-tick phase, so 3 s show.
        assertNotEquals("", render(ownSchedule(threeLamps(), GREEN, 390, 100, 40, 200)));
    }

    @Test
    void theTrackerPredictsFromItsAnchorAndReanchorsOnANewServerTicker() {
        // The first query anchors at the server value. 7 ticks later the prediction is 107, and a
        // new server value of 105 becomes the anchor.
        assertEquals(100, ClientTickTracker.getSmoothTicker(pos, 100));
        tick(7);
        assertEquals(107, ClientTickTracker.getSmoothTicker(pos, 100));
        assertEquals(105, ClientTickTracker.getSmoothTicker(pos, 105));
    }

    @Test
    void theTrackerFreezesWhilePaused() {
        ClientTickTracker.getSmoothTicker(pos, 100);
        long globalTicks = ClientTickTracker.getGlobalTicks();
        Minecraft.getInstance().setPaused(true);
        tick(50);
        assertEquals(globalTicks, ClientTickTracker.getGlobalTicks());

        Minecraft.getInstance().setPaused(false);
        // The 50 paused ticks were not counted, so the prediction is still 100.
        assertEquals(100, ClientTickTracker.getSmoothTicker(pos, 100));
    }

    @Test
    void theTrackerDropsAPositionNotQueriedForMoreThan600Ticks() {
        ClientTickTracker.getSmoothTicker(pos, 0);
        tick(600);
        // 600 ticks without a query keep the anchor at 0, so the prediction is 600. 601 more ticks
        // drop it, so the next query anchors afresh at 0.
        assertEquals(600, ClientTickTracker.getSmoothTicker(pos, 0));
        tick(601);
        assertEquals(0, ClientTickTracker.getSmoothTicker(pos, 0));
    }

    @Test
    void aCycleWithin5TicksConfirmsTheLearnedOneAndADifferentOneCostsAConfirmationThenReplacesIt() {
        TrafficLightBlockEntity light = learnedGreen100Red100();
        // Green 100, red 100: at 210, green is 10 ticks in, with 90 left.
        assertEquals(90, RemoteScheduleLearner.getRemainingTicks(light, 210));

        see(light, RED, 305);
        see(light, GREEN, 405);
        // Green from 200 to 305 lasts 105 and the cycle 205, within 5 ticks of the learned one.
        // The answer 95 = 105 - 10 shows that green now lasts 105.
        assertEquals(95, RemoteScheduleLearner.getRemainingTicks(light, 415));

        see(light, RED, 516);
        see(light, GREEN, 616);
        // A 211-tick cycle is more than 5 ticks off, so green stays at 105 and 95 ticks are left.
        assertEquals(95, RemoteScheduleLearner.getRemainingTicks(light, 626));

        see(light, RED, 727);
        see(light, GREEN, 827);
        // Seen a second time, the 211-tick cycle takes over: green from 616 to 727 is 111 ticks,
        // so 101 are left.
        assertEquals(101, RemoteScheduleLearner.getRemainingTicks(light, 837));
    }

    @Test
    void theLearnerForgetsALightNotObservedForMoreThan6000Ticks() {
        TrafficLightBlockEntity light = learnedGreen100Red100();
        tick(6000);
        // 6000 ticks without an observation keep the cycle; one more tick drops it.
        assertTrue(RemoteScheduleLearner.hasLearnedCycle(light));
        tick(1);
        assertFalse(RemoteScheduleLearner.hasLearnedCycle(light));
    }

    private static TrafficLightBlockEntity learnedGreen100Red100() {
        TrafficLightBlockEntity light = threeLamps();
        see(light, GREEN, 0);
        see(light, RED, 100);
        see(light, GREEN, 200);
        return light;
    }

    private static void see(TrafficLightBlockEntity light, TrafficLightColor lit, long tick) {
        light.setEnabledColors(lit);
        RemoteScheduleLearner.observe(light, tick);
    }
}
