/*
 * Draws digits and a dash as flat colored quads in the current pose, building each digit from up
 * to seven rectangles chosen by a bit mask. Every rectangle goes through drawRect, which takes the
 * top pose matrix and emits one four-vertex quad.
 */
package io.github.alviria.tlcountdown.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.joml.Matrix4f;

public final class SevenSegmentRenderer {

    private SevenSegmentRenderer() {}

    /**
     * Bit masks indexed by digit; each set bit enables one rectangle in renderDigit.
     */
    private static final int[] DIGIT_SEGMENTS = {
            63,    // 0
            6,     // 1
            91,    // 2
            79,    // 3
            102,   // 4
            109,   // 5
            125,   // 6
            7,     // 7
            127,   // 8
            111    // 9
    };

    public static void renderDigit(PoseStack poseStack, MultiBufferSource buffers, int digit, float width, float height, float thickness, int color, int packedLight) {
        // Values outside 0 to 9 draw nothing, including negative input.
        if (digit < 0 || digit > 9) return;

        int mask = DIGIT_SEGMENTS[digit];
        VertexConsumer vc = buffers.getBuffer(RenderType.debugQuads());

        float w = width;
        float h = height;
        float t = thickness;
        float mid = h / 2.0f;

        // Bit 1 is the full-width bar at y 0 and bit 2 the right bar from 0 to mid. Vertical bars
        // are mid tall, so they overlap the horizontal bars at the corners.
        if ((mask & 1) != 0) drawRect(vc, poseStack, 0, 0, w, t, color, packedLight);
        if ((mask & 2) != 0) drawRect(vc, poseStack, w - t, 0, t, mid, color, packedLight);

        if ((mask & 4) != 0) drawRect(vc, poseStack, w - t, mid, t, mid, color, packedLight);

        if ((mask & 8) != 0) drawRect(vc, poseStack, 0, h - t, w, t, color, packedLight);

        // Bits 16 and 32 are the left bars below and above mid. Bit 64 is the middle bar, centred
        // on mid by starting t/2 above it.
        if ((mask & 16) != 0) drawRect(vc, poseStack, 0, mid, t, mid, color, packedLight);

        if ((mask & 32) != 0) drawRect(vc, poseStack, 0, 0, t, mid, color, packedLight);

        if ((mask & 64) != 0) drawRect(vc, poseStack, 0, mid - t / 2, w, t, color, packedLight);
    }

    public static void renderDash(PoseStack poseStack, MultiBufferSource buffers, float width, float height, float thickness, int color, int packedLight) {
        VertexConsumer vc = buffers.getBuffer(RenderType.debugQuads());
        float mid = height / 2.0f;
        drawRect(vc, poseStack, 0, mid - thickness / 2, width, thickness, color, packedLight);
    }

    private static void drawRect(VertexConsumer vc, PoseStack poseStack, float x, float y, float w, float h, int color, int packedLight) {
        Matrix4f m = poseStack.last().pose();
        PoseStack.Pose pose = poseStack.last();

        // Color is packed ARGB, with alpha in the top byte, then red, green and blue: 0xFFFF3030
        // gives a 255, r 255, g 48, b 48.
        int a = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >>  8) & 0xFF;
        int b = (color      ) & 0xFF;

        // Corners go (x,y), (x,y+h), (x+w,y+h), (x+w,y), with UVs spanning 0 to 1, a +Z normal,
        // and the same light and no overlay on each.
        vc.addVertex(m, x, y, 0).setColor(r, g, b, a).setUv(0, 0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(pose, 0, 0, 1);
        vc.addVertex(m, x, y + h, 0).setColor(r, g, b, a).setUv(0, 1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(pose, 0, 0, 1);
        vc.addVertex(m, x + w, y + h, 0).setColor(r, g, b, a).setUv(1, 1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(pose, 0, 0, 1);
        vc.addVertex(m, x + w, y, 0).setColor(r, g, b, a).setUv(1, 0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(pose, 0, 0, 1);
    }
}
