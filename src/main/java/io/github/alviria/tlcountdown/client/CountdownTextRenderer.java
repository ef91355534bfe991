/*
 * Draws a two-digit seven-segment countdown for one light slot of a block. Values above 99 and
 * stale values blink, and stale values show two dashes instead of digits.
 */
package io.github.alviria.tlcountdown.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;

public final class CountdownTextRenderer {

    private CountdownTextRenderer() {}

    private static final int BLINK_VISIBLE_TICKS = 10;
    private static final int BLINK_HIDDEN_TICKS  = 10;

    public static void renderOnSlot(
            PoseStack poseStack,
            MultiBufferSource buffers,
            int slotIndex,
            int lightsCount,
            int seconds,
            boolean stale,
            int color,
            int packedLight,
            long clientTick
    ) {
        float digitWidth     = 1.4f;
        float digitHeight    = 2.8f;
        float digitThickness = 0.4f;
        float digitSpacing   = 0.4f;

        float centerX = 8.0f;
        // Each slot index moves the display 5 units along Y: slot 0 sits at 3.5, slot 1 at 8.5.
        float centerY = 5.5f + (slotIndex * 5.0f) - 2.0f;
        float centerZ = 14.1f;

        boolean blink = stale || seconds > 99;
        int displayNumber = Math.min(seconds, 99);

        if (blink) {
            // Blinking uses a 20-tick cycle, drawn on phases 0 to 9 and skipped on 10 to 19:
            // clientTick 125 gives 5 and draws, 135 gives 15 and returns.
            long phase = clientTick % (BLINK_VISIBLE_TICKS + BLINK_HIDDEN_TICKS);
            if (phase >= BLINK_VISIBLE_TICKS) return;
        }

        int len = 2;
        // Two digits plus one gap: 2 × 1.4 + 0.4 = 3.2, so the shift by -1.6 below centres the
        // pair on centerX.
        float totalWidth = len * digitWidth + (len - 1) * digitSpacing;

        poseStack.pushPose();
        poseStack.translate(centerX, centerY, centerZ);
        // Rotating 180° about Y and then mirroring X leaves X unchanged and flips only Z, so the
        // digits face the other way while still reading left to right.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0f));
        poseStack.scale(-1.0f, 1.0f, 1.0f);
        poseStack.translate(-totalWidth / 2.0f, -digitHeight / 2.0f, 0.0f);

        for (int i = 0; i < len; i++) {
            if (stale) {
                SevenSegmentRenderer.renderDash(poseStack, buffers, digitWidth, digitHeight, digitThickness, color, packedLight);
            } else {
                // Tens then ones, so 7 becomes 0 and 7; each pass then steps 1.8 to the right for
                // the next digit.
                int digit = (i == 0) ? (displayNumber / 10) : (displayNumber % 10);
                SevenSegmentRenderer.renderDigit(poseStack, buffers, digit, digitWidth, digitHeight, digitThickness, color, packedLight);
            }
            poseStack.translate(digitWidth + digitSpacing, 0.0f, 0.0f);
        }

        poseStack.popPose();
    }
}
