package de.mrjulsen.trafficcraft.block.data;

/** Stand-in for the traffic-light mod's ways of switching a light. */
public enum TrafficLightControlType {
    STATIC,
    OWN_SCHEDULE,
    REMOTE
}
