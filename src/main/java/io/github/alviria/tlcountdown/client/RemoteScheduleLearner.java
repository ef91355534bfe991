/*
 * Learns a traffic light's repeating phase sequence for each block position by watching which
 * colors are lit, then predicts how long the current phase has left. observe records each color
 * change as a completed phase, timed in the shared global ticks. When the colors return to those
 * that began the observed run, the run is closed as one cycle and compared with the last learned
 * one. Queries look up the current colors in the learned cycle, and tick expires positions that
 * have not been observed for a while.
 */
package io.github.alviria.tlcountdown.client;

import de.mrjulsen.trafficcraft.block.data.TrafficLightColor;
import de.mrjulsen.trafficcraft.block.entity.TrafficLightBlockEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RemoteScheduleLearner {

    /**
     * A position's state is dropped after 6000 ticks without an observe call.
     */
    private static final int TTL_TICKS = 20 * 60 * 5;
    private static final int REQUIRED_CYCLES = 1;

    private RemoteScheduleLearner() {}

    private static final Map<Long, State> STATES = new HashMap<>();

    private static class Phase {
        final Set<TrafficLightColor> colors;
        int durationTicks;

        Phase(Set<TrafficLightColor> colors) {
            this.colors = colors;
            this.durationTicks = 0;
        }
    }

    private static class State {
        Set<TrafficLightColor> currentColors = null;
        int  currentPhaseStartTick  = 0;

        List<Phase> observedPhases = new ArrayList<>();

        List<Phase> learnedCycle = null;
        int         totalCycleTicks = 0;

        int confirmedCycles = 0;

        int inactivityTicks = 0;

        int currentLearnedPhaseIndex = -1;
        int ticksIntoCurrentPhase    = 0;

        boolean wasLearnedBefore = false;
    }

    public static void observe(TrafficLightBlockEntity be, long globalTick) {
        long key = be.getBlockPos().asLong();
        State st = STATES.computeIfAbsent(key, k -> new State());

        st.inactivityTicks = 0;

        Set<TrafficLightColor> nowColors = new HashSet<>(be.getEnabledColors());

        // The first sighting only anchors the colors and start tick; that phase was joined midway,
        // so its recorded duration can come out short.
        if (st.currentColors == null) {
            st.currentColors = nowColors;
            st.currentPhaseStartTick = (int) globalTick;
            return;
        }

        // Changes are detected by set equality, so the same lit colors count as one phase whatever
        // their order.
        if (nowColors.equals(st.currentColors)) {
            return;
        }

        int duration = (int)(globalTick - st.currentPhaseStartTick);
        Phase completed = new Phase(st.currentColors);
        completed.durationTicks = duration;
        st.observedPhases.add(completed);

        st.currentColors = nowColors;
        st.currentPhaseStartTick = (int) globalTick;

        tryCloseCycle(st, nowColors);
    }

    private static void tryCloseCycle(State st, Set<TrafficLightColor> newFirstColors) {
        if (st.observedPhases.isEmpty()) return;

        // A cycle closes when the new colors equal those of the first observed phase: red 100,
        // green 80, yellow 20, then red again gives a three-phase cycle of 200 ticks.
        Set<TrafficLightColor> firstObserved = st.observedPhases.get(0).colors;
        if (!newFirstColors.equals(firstObserved)) return;

        List<Phase> newCycle = new ArrayList<>(st.observedPhases);
        int newTotal = newCycle.stream().mapToInt(p -> p.durationTicks).sum();

        if (st.learnedCycle == null) {
            st.learnedCycle      = newCycle;
            st.totalCycleTicks   = newTotal;
            st.confirmedCycles   = 1;
        } else if (cyclesMatch(st.learnedCycle, newCycle)) {
            st.confirmedCycles++;
            st.learnedCycle    = newCycle;
            st.totalCycleTicks = newTotal;
        } else {
            if (st.confirmedCycles > 1) {
                st.confirmedCycles--;
            } else {
                st.learnedCycle    = newCycle;
                st.totalCycleTicks = newTotal;
                st.confirmedCycles = 1;
            }
        }

        // Cleared in every branch, so the next cycle is built from the phase that has just begun.
        st.observedPhases.clear();

        if (st.learnedCycle != null && st.confirmedCycles >= REQUIRED_CYCLES) {
            st.wasLearnedBefore = false;
        }
    }

    /**
     * Phases must agree in order and colors, and each duration within 5 ticks: 100 against 104
     * matches, 100 against 106 does not.
     */
    private static boolean cyclesMatch(List<Phase> a, List<Phase> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (!a.get(i).colors.equals(b.get(i).colors)) return false;
            if (Math.abs(a.get(i).durationTicks - b.get(i).durationTicks) > 5) return false;
        }
        return true;
    }

    public static int getRemainingTicks(TrafficLightBlockEntity be, long globalTick) {
        long key = be.getBlockPos().asLong();
        State st = STATES.get(key);
        if (st == null) return -1;

        // With REQUIRED_CYCLES at 1, any learned cycle is used.
        if (st.learnedCycle != null && st.confirmedCycles >= REQUIRED_CYCLES) {
            Set<TrafficLightColor> nowColors = new HashSet<>(be.getEnabledColors());
            // Example: a 100-tick phase entered 30 ticks ago leaves 70; 130 ticks in gives -30.
            int ticksIntoPhase = (int)(globalTick - st.currentPhaseStartTick);
            // The first phase with equal colors wins, so a color set that occurs twice in a cycle
            // takes the earlier duration. The result is -1 when there is no state, no learned
            // cycle, or the colors are absent from it.
            for (Phase p : st.learnedCycle) {
                if (p.colors.equals(nowColors)) {
                    return p.durationTicks - ticksIntoPhase;
                }
            }
            return -1;
        }

        return -1;
    }

    public static int getCurrentPhaseTotalTicks(TrafficLightBlockEntity be) {
        long key = be.getBlockPos().asLong();
        State st = STATES.get(key);
        // Returns 0 when nothing is known; unlike getRemainingTicks, it does not check
        // confirmedCycles.
        if (st == null || st.learnedCycle == null) return 0;
        Set<TrafficLightColor> nowColors = new HashSet<>(be.getEnabledColors());
        for (Phase p : st.learnedCycle) {
            if (p.colors.equals(nowColors)) return p.durationTicks;
        }
        return 0;
    }

    /**
     * Called from ClientTickTracker on each unpaused client tick.
     */
    public static void tick() {
        Iterator<Map.Entry<Long, State>> it = STATES.entrySet().iterator();
        while (it.hasNext()) {
            State s = it.next().getValue();
            s.inactivityTicks++;
            if (s.inactivityTicks > TTL_TICKS) it.remove();
        }
    }

    /**
     * Keeps currentColors and the phase start, so the running phase keeps its timing while a new
     * cycle is learned. isRelearning stays true until tryCloseCycle stores one.
     */
    public static void resetLearning(TrafficLightBlockEntity be) {
        State st = STATES.get(be.getBlockPos().asLong());
        if (st != null) {
            st.learnedCycle      = null;
            st.confirmedCycles   = 0;
            st.observedPhases.clear();
            st.wasLearnedBefore  = true;
        }
    }

    public static boolean hasLearnedCycle(TrafficLightBlockEntity be) {
        State st = STATES.get(be.getBlockPos().asLong());
        return st != null && st.learnedCycle != null;
    }

    public static boolean isRelearning(TrafficLightBlockEntity be) {
        State st = STATES.get(be.getBlockPos().asLong());
        // Also true for a position that has been observed but has never closed a cycle.
        return st != null && st.learnedCycle == null;
    }

    public static void clear() {
        STATES.clear();
    }
}
