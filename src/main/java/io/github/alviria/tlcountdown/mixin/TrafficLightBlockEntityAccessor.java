package io.github.alviria.tlcountdown.mixin;

import de.mrjulsen.trafficcraft.block.entity.TrafficLightBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the block entity's internal ticker for client-side smoothing. */
@Mixin(TrafficLightBlockEntity.class)
public interface TrafficLightBlockEntityAccessor {

    /**
     * remap is off because the ticker field belongs to the mod's own class, not to Minecraft.
     */
    @Accessor(value = "ticker", remap = false)
    int tlcountdown$getTicker();
}
