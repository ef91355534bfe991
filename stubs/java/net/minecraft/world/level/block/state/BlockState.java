package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.EnumProperty;

/** Stand-in for Minecraft's block state: the values of a placed block's properties. */
public class BlockState {

    private final Map<EnumProperty<?>, Enum<?>> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Enum<T>> T getValue(EnumProperty<T> property) {
        return (T) values.get(property);
    }

    /** Host side: the block is placed with this value. */
    public <T extends Enum<T>> BlockState setValue(EnumProperty<T> property, T value) {
        values.put(property, value);
        return this;
    }
}
