/*
 * Hooks the start of the traffic light renderer's per-block drawing to overlay a seconds countdown
 * on 2- and 3-lamp lights. For lights on their own schedule, the server ticker read through the
 * accessor is smoothed by the client tick tracker and then mapped against the schedule. For remote
 * lights, the schedule learner is fed on every frame and then asked for the remaining ticks. Both
 * paths pass through the same checks (positive seconds, a phase of at least 60 ticks, a red or
 * green phase) before slots are picked and the text renderer draws. The callback is never
 * cancelled, so the normal light rendering still runs.
 */
package io.github.alviria.tlcountdown.mixin;

import de.mrjulsen.mcdragonlib.client.ber.BERGraphics;
import de.mrjulsen.trafficcraft.block.TrafficLightBlock;
import de.mrjulsen.trafficcraft.block.data.TrafficLightColor;
import de.mrjulsen.trafficcraft.block.data.TrafficLightControlType;
import de.mrjulsen.trafficcraft.block.data.TrafficLightModel;
import de.mrjulsen.trafficcraft.block.entity.TrafficLightBlockEntity;
import de.mrjulsen.trafficcraft.client.ber.TrafficLightBlockEntityRenderer;
import de.mrjulsen.trafficcraft.data.TrafficLightSchedule;
import de.mrjulsen.trafficcraft.data.TrafficLightScheduleEntryData;

import io.github.alviria.tlcountdown.client.ActivePhase;
import io.github.alviria.tlcountdown.client.ClientTickTracker;
import io.github.alviria.tlcountdown.client.CountdownTextRenderer;
import io.github.alviria.tlcountdown.client.RemoteScheduleLearner;
import io.github.alviria.tlcountdown.client.TimerCalculator;

import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the countdown overlay on top of every 2- or 3-lamp traffic light.
 *
 * Timing:
 *  - OWN_SCHEDULE: smoothed server ticker (accessor + client tick tracker).
 *  - REMOTE: RemoteScheduleLearner observes the light and estimates the
 *     remaining ticks from global client ticks. While it is relearning or has
 *     not learned a cycle yet, a stale marker is shown instead.
 *  - Other control types: nothing is drawn.
 */
@Mixin(TrafficLightBlockEntityRenderer.class)
public class TrafficLightRendererMixin {

    @Inject(method = "renderBlock*", at = @At("HEAD"), remap = false)
    private void tlcountdown$drawCountdown(BERGraphics<TrafficLightBlockEntity> graphics, float partialTick, CallbackInfo ci) {
        TrafficLightBlockEntity be = graphics.blockEntity();
        if (be == null) return;

        BlockState state = be.getBlockState();
        TrafficLightModel model = state.getValue(TrafficLightBlock.MODEL);
        int lightsCount = model.getLightsCount();
        // Single-lamp models get no overlay, and pickTargetSlots only returns slots for 2 or 3
        // lamps.
        if (lightsCount <= 1) return;

        TrafficLightControlType ct = be.getControlType();

        int remaining;
        int currentPhaseTotal;
        if (ct == TrafficLightControlType.OWN_SCHEDULE) {
            if (!be.isRunning()) return;
            // This cheap check on the block entity's own state skips lights with nothing left
            // before the smoothing work is done.
            int quickCheck = TimerCalculator.getRemainingTicks(be);
            if (quickCheck <= 0) return;

            int serverTicker = ((TrafficLightBlockEntityAccessor) be).tlcountdown$getTicker();
            // The smoothed ticker advances with client ticks at this position, so the countdown
            // moves between server updates.
            int smoothTicker = ClientTickTracker.getSmoothTicker(be.getBlockPos(), serverTicker);
            remaining = TimerCalculator.remainingForTicker(be.getSchedule(), smoothTicker);
            currentPhaseTotal = getCurrentPhaseTotalTicks(be, smoothTicker);
        } else if (ct == TrafficLightControlType.REMOTE) {
            // Remote lights are timed against the global client tick count.
            long globalTick = ClientTickTracker.getGlobalTicks();
            // The observation has to come before the query, so the learner has seen this frame's
            // lamp state when it estimates.
            RemoteScheduleLearner.observe(be, globalTick);
            remaining = RemoteScheduleLearner.getRemainingTicks(be, globalTick);

            // Relearning or never-learned: show the stale marker in the right slot.
            if (RemoteScheduleLearner.isRelearning(be)
                || (remaining == -1 && !RemoteScheduleLearner.hasLearnedCycle(be))) {
                showStale(graphics, be, lightsCount);
                return;
            }
            // Other negative results draw nothing. A result below -20 also restarts learning: -25
            // resets the learner, while -5 just skips this frame.
            if (remaining < 0) {
                if (remaining < -20) RemoteScheduleLearner.resetLearning(be);
                return;
            }
            currentPhaseTotal = RemoteScheduleLearner.getCurrentPhaseTotalTicks(be);
        } else {
            return; // other control types
        }

        // This catches zero from either path.
        if (remaining <= 0) return;
        int seconds = TimerCalculator.ticksToDisplaySeconds(remaining);
        if (seconds <= 0) return;

        // Phases shorter than 60 ticks get no countdown. This includes the 0 that
        // getCurrentPhaseTotalTicks returns when no entry matches.
        if (currentPhaseTotal < 60) return;

        ActivePhase phase = ActivePhase.detect(be);
        if (phase != ActivePhase.RED && phase != ActivePhase.GREEN) return;

        // The stale flag only changes how the number is drawn; the number itself is still shown.
        boolean stale = ClientTickTracker.isStale(be.getBlockPos(), 0);

        int[] targetSlots = pickTargetSlots(be, lightsCount);
        for (int slot : targetSlots) {
            CountdownTextRenderer.renderOnSlot(
                graphics.poseStack(),
                graphics.multiBufferSource(),
                slot,
                lightsCount,
                seconds,
                stale,
                phase.color,
                graphics.packedLight(),
                ClientTickTracker.getGlobalTicks());
        }
    }

    /**
     * Places the ticker inside the schedule and returns the duration of the entry that contains
     * it. For example, with looping entries of 100, 40 and 200 ticks (total 340) and a ticker of
     * 500: floorMod gives 160, the running sums are 100, 140 and 340, and the first sum above 160
     * is 340, so 200 is returned. A non-looping ticker is clamped to 0..total. When it equals
     * total, no entry matches, and the same happens with an empty schedule, so 0 is returned.
     */
    private static int getCurrentPhaseTotalTicks(TrafficLightBlockEntity be, int ticker) {
        TrafficLightSchedule schedule = be.getSchedule();
        if (schedule == null) return 0;
        int total = schedule.getTotalDurationTicks();
        if (total <= 0) return 0;

        int normalized = schedule.isLoop()
            ? Math.floorMod(ticker, total)
            : Math.min(Math.max(ticker, 0), total);

        int keyTime = 0;
        for (TrafficLightScheduleEntryData entry : schedule.getEntries()) {
            int dur = entry.getDurationTicks();
            keyTime += dur;
            if (normalized < keyTime) return dur;
        }
        return 0;
    }

    /**
     * With 3 lamps, picks the first slot whose color is similar to yellow, or the middle slot 1 if
     * none is. With 2 lamps, picks the first colored slot that is not lit, or else the last
     * colored slot. An empty array means nothing is drawn. Scanning stops at lightsCount even if
     * the entity reports more color slots.
     */
    private static int[] pickTargetSlots(TrafficLightBlockEntity be, int lightsCount) {
        if (lightsCount == 3) {
            for (int i = 0; i < be.getColorSlotCount() && i < lightsCount; i++) {
                TrafficLightColor c = be.getColorOfSlot(i);
                if (c != null && c.isSimilar(TrafficLightColor.YELLOW)) return new int[] { i };
            }
            return new int[] { 1 };
        } else if (lightsCount == 2) {
            int fallback = -1;
            for (int i = 0; i < be.getColorSlotCount() && i < lightsCount; i++) {
                TrafficLightColor c = be.getColorOfSlot(i);
                if (c == null || c == TrafficLightColor.NONE) continue;
                boolean lit = be.isColorEnabled(c, true);
                if (!lit) return new int[] { i };
                fallback = i;
            }
            return fallback >= 0 ? new int[] { fallback } : new int[] {};
        }
        return new int[] {};
    }

    /** Shows the stale marker in the correct slot while learning is incomplete or resetting. */
    private static void showStale(BERGraphics<TrafficLightBlockEntity> graphics,
                                  TrafficLightBlockEntity be, int lightsCount) {
        // This applies the same red/green filter as the main path, so yellow or unknown phases
        // show no marker either.
        ActivePhase stalePhase = ActivePhase.detect(be);
        if (stalePhase != ActivePhase.RED && stalePhase != ActivePhase.GREEN) return;
        int[] staleSlots = pickTargetSlots(be, lightsCount);
        for (int slot : staleSlots) {
            // Passes 0 seconds with the stale flag set, because no estimate exists yet.
            CountdownTextRenderer.renderOnSlot(
                graphics.poseStack(),
                graphics.multiBufferSource(),
                slot, lightsCount, 0, true, stalePhase.color,
                graphics.packedLight(),
                ClientTickTracker.getGlobalTicks());
        }
    }
}
