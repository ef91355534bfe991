package io.github.alviria.tlcountdown.launch;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Part of the stand-in host: a buffer source that records every quad drawn, its corners after the
 * pose and its colour, so that what was drawn can be read back.
 */
public class RecordingBufferSource implements MultiBufferSource, VertexConsumer {

    /** Side of one cell of a picture, in the light's model units. */
    private static final float CELL = 0.2f;

    public record Quad(List<Vector3f> corners, int color) {

        boolean covers(float x, float y) {
            float[] box = bounds(corners);
            return x > box[0] && x < box[1] && y > box[2] && y < box[3];
        }
    }

    private final List<Vector3f> positions = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();

    @Override
    public VertexConsumer getBuffer(RenderType type) {
        return this;
    }

    @Override
    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        positions.add(pose.transformPosition(x, y, z, new Vector3f()));
        colors.add(0);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        colors.set(colors.size() - 1, alpha << 24 | red << 16 | green << 8 | blue);
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setOverlay(int overlay) {
        return this;
    }

    @Override
    public VertexConsumer setLight(int packedLight) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        return this;
    }

    /** The quads drawn since the last clear, every four vertices one quad. */
    public List<Quad> quads() {
        List<Quad> quads = new ArrayList<>();
        for (int i = 0; i + 4 <= positions.size(); i += 4) {
            quads.add(new Quad(List.copyOf(positions.subList(i, i + 4)), colors.get(i)));
        }
        return quads;
    }

    public void clear() {
        positions.clear();
        colors.clear();
    }

    /**
     * The lamp slot of what was drawn: slot k of a light is centred at y 3.5 + 5 k. -1 when
     * nothing was drawn.
     */
    public int slot() {
        if (positions.isEmpty()) return -1;
        float[] box = bounds(positions);
        return Math.round(((box[2] + box[3]) / 2 - 3.5f) / 5.0f);
    }

    /**
     * A text picture of what was drawn: one line per row of 0.2-unit cells, y growing downward, '#'
     * where a quad covers the cell, over the box around all quads. Empty when nothing was drawn.
     */
    public String picture() {
        if (positions.isEmpty()) return "";
        float[] box = bounds(positions);
        List<Quad> quads = quads();
        StringBuilder picture = new StringBuilder();
        for (int row = 0; row < Math.round((box[3] - box[2]) / CELL); row++) {
            for (int col = 0; col < Math.round((box[1] - box[0]) / CELL); col++) {
                float x = box[0] + (col + 0.5f) * CELL;
                float y = box[2] + (row + 0.5f) * CELL;
                picture.append(quads.stream().anyMatch(q -> q.covers(x, y)) ? '#' : '.');
            }
            picture.append('\n');
        }
        return picture.toString();
    }

    /** Smallest and largest x, then smallest and largest y. */
    private static float[] bounds(List<Vector3f> points) {
        float[] box = { Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE };
        for (Vector3f p : points) {
            box[0] = Math.min(box[0], p.x);
            box[1] = Math.max(box[1], p.x);
            box[2] = Math.min(box[2], p.y);
            box[3] = Math.max(box[3], p.y);
        }
        return box;
    }
}
