package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Stand-in for Minecraft's source of one vertex buffer per render type. */
public interface MultiBufferSource {

    VertexConsumer getBuffer(RenderType type);
}
