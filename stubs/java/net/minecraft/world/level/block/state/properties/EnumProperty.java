package net.minecraft.world.level.block.state.properties;

/** Stand-in for Minecraft's block state property whose values are those of an enum. */
public class EnumProperty<T extends Enum<T>> {
}
