/*
 * Maps which light of a traffic light block entity is lit to one phase, with an ARGB color for
 * drawing it.
 */
package io.github.alviria.tlcountdown.client;

import de.mrjulsen.trafficcraft.block.data.TrafficLightColor;
import de.mrjulsen.trafficcraft.block.entity.TrafficLightBlockEntity;

public enum ActivePhase {
    RED(0xFFFF3030),
    YELLOW(0xFFFFCC00),
    GREEN(0xFF30FF30),
    /**
     * Color 0 has zero alpha as well as zero RGB.
     */
    NONE(0);

    public final int color;

    ActivePhase(int color) { this.color = color; }

    /**
     * Red is checked first, then yellow, then green, so red and yellow lit together give RED; NONE
     * when none are enabled.
     */
    public static ActivePhase detect(TrafficLightBlockEntity be) {
        if (be.isColorEnabled(TrafficLightColor.RED,    true)) return RED;
        if (be.isColorEnabled(TrafficLightColor.YELLOW, true)) return YELLOW;
        if (be.isColorEnabled(TrafficLightColor.GREEN,  true)) return GREEN;
        return NONE;
    }
}
