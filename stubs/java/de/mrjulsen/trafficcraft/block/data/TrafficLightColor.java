package de.mrjulsen.trafficcraft.block.data;

/** Stand-in for the traffic-light mod's lamp colours. */
public enum TrafficLightColor {
    NONE,
    RED,
    YELLOW,
    GREEN;

    /** Each colour here is similar to itself only. */
    public boolean isSimilar(TrafficLightColor other) {
        return this == other;
    }
}
