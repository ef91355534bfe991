/*
 * Computes the ticks left in the current entry of a block's own schedule from the block's ticker.
 * getRemainingTicks checks the block state and reads the ticker through a mixin accessor.
 * remainingForTicker walks the entries, and ticksToDisplaySeconds turns ticks into whole seconds.
 */
package io.github.alviria.tlcountdown.client;

import de.mrjulsen.trafficcraft.block.data.TrafficLightControlType;
import de.mrjulsen.trafficcraft.block.entity.TrafficLightBlockEntity;
import de.mrjulsen.trafficcraft.data.TrafficLightSchedule;
import de.mrjulsen.trafficcraft.data.TrafficLightScheduleEntryData;

import io.github.alviria.tlcountdown.mixin.TrafficLightBlockEntityAccessor;

public final class TimerCalculator {
    private TimerCalculator() {
    }

    public static int getRemainingTicks(TrafficLightBlockEntity be) {
        if (be == null) {
            return -1;
        }

        // A result of -1 means no countdown: the block is not running, not on its own schedule,
        // has no schedule, or has a non-positive total.
        if (!be.isRunning()) {
            return -1;
        }

        if (be.getControlType() != TrafficLightControlType.OWN_SCHEDULE) {
            return -1;
        }

        TrafficLightSchedule schedule = be.getSchedule();
        if (schedule == null) {
            return -1;
        }

        int total = schedule.getTotalDurationTicks();
        if (total <= 0) {
            return -1;
        }

        int ticker = ((TrafficLightBlockEntityAccessor) be).tlcountdown$getTicker();
        return remainingForTicker(schedule, ticker);
    }

    public static int remainingForTicker(TrafficLightSchedule schedule, int ticker) {
        if (schedule == null) {
            return -1;
        }

        int total = schedule.getTotalDurationTicks();
        if (total <= 0) {
            return -1;
        }

        int normalized;
        if (schedule.isLoop()) {
            // Looping schedules wrap: with a total of 200, ticker 450 maps to 50 and -30 to 170.
            // Other schedules are clamped to 0..total.
            normalized = Math.floorMod(ticker, total);
        } else {
            normalized = Math.min(Math.max(ticker, 0), total);
        }

        int keyTime = 0;
        // Entry end times accumulate: with entries of 100, 80 and 20, normalized 150 passes 100,
        // falls before 180, and returns 30.
        for (TrafficLightScheduleEntryData entry : schedule.getEntries()) {
            keyTime += entry.getDurationTicks();
            if (normalized < keyTime) {
                return keyTime - normalized;
            }
        }

        // Reached when normalized is at or past the sum of the entry durations.
        return -1;
    }

    public static int ticksToDisplaySeconds(int ticks) {
        if (ticks <= 0) {
            return 0;
        }

        // Rounds up: 1 to 20 ticks give 1 second, and 21 gives 2.
        return (ticks + 19) / 20;
    }
}
