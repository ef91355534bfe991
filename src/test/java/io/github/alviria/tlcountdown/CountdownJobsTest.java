/*
 * Checks each countdown job by rendering traffic lights one frame at a time and comparing a
 * picture of the drawn cells, the slot and the quad colour. Each test starts a fresh client and
 * builds its lights through TestClient. render clears DRAWN first, so slot and colour checks refer
 * to the last render before them. Time moves only through tick and the paused flag, and remote
 * tests feed the learner by alternating a frame and a tick.
 */
package io.github.alviria.tlcountdown;

import static de.mrjulsen.trafficcraft.block.data.TrafficLightColor.GREEN;
import static de.mrjulsen.trafficcraft.block.data.TrafficLightColor.NONE;
import static de.mrjulsen.trafficcraft.block.data.TrafficLightColor.RED;
import static de.mrjulsen.trafficcraft.block.data.TrafficLightColor.YELLOW;
import static io.github.alviria.tlcountdown.TestClient.light;
import static io.github.alviria.tlcountdown.TestClient.ownSchedule;
import static io.github.alviria.tlcountdown.TestClient.threeLamps;
import static io.github.alviria.tlcountdown.TestClient.tick;
import static io.github.alviria.tlcountdown.launch.ExampleClient.DRAWN;
import static io.github.alviria.tlcountdown.launch.ExampleClient.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mrjulsen.trafficcraft.block.data.TrafficLightControlType;
import de.mrjulsen.trafficcraft.block.data.TrafficLightModel;
import de.mrjulsen.trafficcraft.block.entity.TrafficLightBlockEntity;

import io.github.alviria.tlcountdown.client.ClientTickTracker;
import io.github.alviria.tlcountdown.client.RemoteScheduleLearner;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each job of the mod, through the host's renderBlock with the Mixins applied. */
class CountdownJobsTest {

    /**
     * '#' is a drawn cell and '.' an empty one: two digits seven cells wide, two cells apart. 150
     * ticks left round up to 8 seconds, shown as 08.
     */
    private static final String ZERO_EIGHT = """
            #######..#######
            #######..#######
            ##...##..##...##
            ##...##..##...##
            ##...##..##...##
            ##...##..##...##
            ##...##..#######
            ##...##..#######
            ##...##..##...##
            ##...##..##...##
            ##...##..##...##
            ##...##..##...##
            #######..#######
            #######..#######
            """;
    private static final String ZERO_SEVEN = """
            #######..#######
            #######..#######
            ##...##.......##
            ##...##.......##
            ##...##.......##
            ##...##.......##
            ##...##.......##
            ##...##.......##
            ##...##.......##
            ##...##.......##
            ##...##.......##
            ##...##.......##
            #######.......##
            #######.......##
            """;
    private static final String NINETY_NINE = """
            #######..#######
            #######..#######
            ##...##..##...##
            ##...##..##...##
            ##...##..##...##
            ##...##..##...##
            #######..#######
            #######..#######
            .....##.......##
            .....##.......##
            .....##.......##
            .....##.......##
            #######..#######
            #######..#######
            """;
    /**
     * Shown while no time can be given: a remote light with no learned cycle, or a paused game.
     */
    private static final String DASHES = """
            #######..#######
            #######..#######
            """;

    /**
     * Tick count after start(), which leaves it on a multiple of 20; play measures the remote
     * cycle from here.
     */
    private long start;

    @BeforeEach
    void start() {
        TestClient.start();
        start = ClientTickTracker.getGlobalTicks();
    }

    @Test
    void ownScheduleCountsDownThePhaseAndPredictsBetweenServerTickers() {
        // Green 200, yellow 40, red 160, green lit, server ticker 50: 200 - 50 = 150 ticks left.
        TrafficLightBlockEntity light = ownSchedule(threeLamps(), GREEN, 50, 200, 40, 160);

        assertEquals(ZERO_EIGHT, render(light));
        assertEquals(1, DRAWN.slot());
        assertEquals(0xFF30FF30, DRAWN.quads().get(0).color());
        // No new server value arrives, so the tracker predicts 60, leaving 140 ticks, 7 seconds.
        tick(10);
        assertEquals(ZERO_SEVEN, render(light));
        // A changed server value re-anchors the prediction: 40 leaves 160 ticks, 8 seconds.
        light.setTicker(40);
        assertEquals(ZERO_EIGHT, render(light));
    }

    @Test
    void threeLampsShowTheNumberOnTheFirstYellowSlotElseSlotOne() {
        // Slots green, red, yellow: the first yellow slot is index 2. With no yellow slot, slot 1
        // is used even though it holds NONE.
        render(ownSchedule(light(TrafficLightModel.THREE_LIGHTS, GREEN, RED, YELLOW), GREEN, 50, 200, 40, 160));
        assertEquals(2, DRAWN.slot());
        render(ownSchedule(light(TrafficLightModel.THREE_LIGHTS, RED, NONE, GREEN), GREEN, 50, 200, 40, 160));
        assertEquals(1, DRAWN.slot());
    }

    @Test
    void nothingIsDrawnWhenStoppedYellowShortSingleLampOrNotTimed() {
        TrafficLightBlockEntity stopped = ownSchedule(threeLamps(), GREEN, 50, 200, 40, 160);
        stopped.setControl(TrafficLightControlType.OWN_SCHEDULE, stopped.getSchedule(), false);
        TrafficLightBlockEntity fixed = ownSchedule(threeLamps(), GREEN, 50, 200, 40, 160);
        fixed.setControl(TrafficLightControlType.STATIC, fixed.getSchedule(), true);

        assertEquals("", render(stopped));
        assertEquals("", render(fixed));
        // Ticker 250 falls in the 100-tick yellow entry, with yellow lit.
        assertEquals("", render(ownSchedule(threeLamps(), YELLOW, 250, 200, 100, 160)));
        assertEquals("", render(ownSchedule(threeLamps(), GREEN, 0, 59, 40, 160)));
        assertEquals("", render(ownSchedule(light(TrafficLightModel.ONE_LIGHT, GREEN), GREEN, 50, 200, 40, 160)));
    }

    @Test
    void twoLampsShowTheNumberOnTheFirstUnlitColouredSlotElseTheLastLitOne() {
        TrafficLightBlockEntity light = ownSchedule(light(TrafficLightModel.TWO_LIGHTS, RED, GREEN), RED, 0, 300, 300);
        render(light);
        // Green at slot 1 is the first coloured slot not lit; the quad takes the colour of the lit
        // red.
        assertEquals(1, DRAWN.slot());
        assertEquals(0xFFFF3030, DRAWN.quads().get(0).color());
        light.setEnabledColors(GREEN);
        render(light);
        assertEquals(0, DRAWN.slot());
        // Both are lit, so no unlit coloured slot remains and the last lit one, slot 1, is used.
        light.setEnabledColors(RED, GREEN);
        render(light);
        assertEquals(1, DRAWN.slot());

        assertEquals("", render(ownSchedule(light(TrafficLightModel.TWO_LIGHTS, NONE, NONE), RED, 0, 300, 300)));
    }

    @Test
    void remoteLightsShowDashesUntilACycleIsSeenThenCountDownTheLearnedPhase() {
        TrafficLightBlockEntity light = remote();
        light.setEnabledColors(GREEN);
        assertEquals(DASHES, render(light));
        assertEquals(1, DRAWN.slot());

        // Over 450 frames the cycle goes green at 0, yellow at 200, red at 240 and green again at
        // 400. At 450, green has run 50 of its 200 ticks, so 150 are left, 8 seconds.
        play(light, 450);
        assertEquals(ZERO_EIGHT, render(light));
    }

    @Test
    void aRemotePhaseAFewTicksOverItsLengthShowsNothingAndKeepsTheCycle() {
        TrafficLightBlockEntity light = learnedThenGreenFor(205);
        assertEquals("", render(light));
        assertTrue(RemoteScheduleLearner.hasLearnedCycle(light));
    }

    @Test
    void aRemotePhaseMoreThan20TicksOverItsLengthRelearnsWithDashes() {
        // 21 ticks over: this frame draws nothing and drops the cycle, so the next frame is back
        // to dashes.
        TrafficLightBlockEntity light = learnedThenGreenFor(221);
        assertEquals("", render(light));
        assertEquals(DASHES, render(light));
    }

    @Test
    void whilePausedTheCountersFreezeAndDashesShow() {
        TrafficLightBlockEntity light = ownSchedule(threeLamps(), GREEN, 50, 200, 40, 160);
        render(light);
        Minecraft.getInstance().setPaused(true);
        // Paused ticks are not counted, so the prediction stays on 50 and 8 shows again once
        // unpaused.
        tick(100);
        assertEquals(DASHES, render(light));

        Minecraft.getInstance().setPaused(false);
        assertEquals(ZERO_EIGHT, render(light));
    }

    @Test
    void staleDisplaysAndNumbersOver99SecondsBlink() {
        // 2400 ticks from ticker 0 is 120 seconds, over 99, so 99 shows and blinks.
        TrafficLightBlockEntity light = ownSchedule(threeLamps(), GREEN, 0, 2400, 40, 160);
        assertEquals(NINETY_NINE, render(light));
        // Starting from a multiple of 20, the number is hidden 10 ticks in and shown again 20
        // ticks in.
        tick(10);
        assertEquals("", render(light));
        tick(10);
        assertEquals(NINETY_NINE, render(light));

        // 30 ticks in is the hidden half again, so the paused dashes are not drawn either.
        tick(10);
        Minecraft.getInstance().setPaused(true);
        assertEquals("", render(light));
    }

    private static TrafficLightBlockEntity remote() {
        TrafficLightBlockEntity light = threeLamps();
        light.setControl(TrafficLightControlType.REMOTE, null, true);
        return light;
    }

    /** A remote light that has learned its 200-tick green phase, then stays green that long. */
    private TrafficLightBlockEntity learnedThenGreenFor(int ticks) {
        TrafficLightBlockEntity light = remote();
        play(light, 400);
        // play(400) ends on red just before the second green at 400, so the first frame of hold
        // starts that green and closes the learned cycle.
        light.setEnabledColors(GREEN);
        hold(light, ticks);
        return light;
    }

    /** The remote controller switches green 200, yellow 40, red 160 ticks; a frame and a tick each. */
    private void play(TrafficLightBlockEntity light, int ticks) {
        // Colours follow the ticks since start, so the cycle opens with green. For example, 230
        // ticks in gives 230 % 400 = 230, which is yellow.
        for (int i = 0; i < ticks; i++) {
            long inCycle = (ClientTickTracker.getGlobalTicks() - start) % 400;
            light.setEnabledColors(inCycle < 200 ? GREEN : inCycle < 240 ? YELLOW : RED);
            // Each frame comes before its tick, so the learner sees a change on the tick it is
            // set.
            hold(light, 1);
        }
    }

    /** Frames and ticks with the light's colours left as they are. */
    private static void hold(TrafficLightBlockEntity light, int ticks) {
        for (int i = 0; i < ticks; i++) {
            render(light);
            tick(1);
        }
    }
}
