package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Stand-in for Minecraft's vertex sink: a vertex is added, then its attributes are set in turn. */
public interface VertexConsumer {

    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setOverlay(int overlay);

    VertexConsumer setLight(int packedLight);

    VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z);
}
