package de.mrjulsen.trafficcraft.data;

import java.util.List;

/** Stand-in for a traffic-light schedule: its entries in order, and whether it starts over. */
public class TrafficLightSchedule {

    private final List<TrafficLightScheduleEntryData> entries;
    private final boolean loop;

    public TrafficLightSchedule(List<TrafficLightScheduleEntryData> entries, boolean loop) {
        this.entries = entries;
        this.loop = loop;
    }

    public List<TrafficLightScheduleEntryData> getEntries() {
        return entries;
    }

    public boolean isLoop() {
        return loop;
    }

    public int getTotalDurationTicks() {
        return entries.stream().mapToInt(TrafficLightScheduleEntryData::getDurationTicks).sum();
    }
}
