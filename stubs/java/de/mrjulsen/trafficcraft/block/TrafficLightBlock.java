package de.mrjulsen.trafficcraft.block;

import de.mrjulsen.trafficcraft.block.data.TrafficLightModel;

import net.minecraft.world.level.block.state.properties.EnumProperty;

/** Stand-in for the traffic-light block of the traffic-light mod: only its model property. */
public class TrafficLightBlock {

    public static final EnumProperty<TrafficLightModel> MODEL = new EnumProperty<>();
}
