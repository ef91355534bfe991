package de.mrjulsen.trafficcraft.block.data;

/** Stand-in for the traffic-light mod's light models, by their number of lamps. */
public enum TrafficLightModel {
    ONE_LIGHT(1),
    TWO_LIGHTS(2),
    THREE_LIGHTS(3);

    private final int lightsCount;

    TrafficLightModel(int lightsCount) {
        this.lightsCount = lightsCount;
    }

    public int getLightsCount() {
        return lightsCount;
    }
}
