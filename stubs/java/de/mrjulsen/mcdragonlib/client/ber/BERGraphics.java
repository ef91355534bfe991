package de.mrjulsen.mcdragonlib.client.ber;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;

/** Stand-in for the library's bundle of what a block entity renderer draws with. */
public record BERGraphics<T>(T blockEntity, PoseStack poseStack, MultiBufferSource multiBufferSource, int packedLight) {
}
