/*
 * Holds the mod's id, display name and shared logger, plus a common entry point that only logs and
 * a client entry point.
 */
package io.github.alviria.tlcountdown;

import io.github.alviria.tlcountdown.client.ClientTickTracker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common (loader-agnostic) part of the mod: constants and initialisation.
 */
public class TrafficLightCountdown {

    public static final String MOD_ID = "tlcountdown";
    public static final String MOD_NAME = "TrafficCraft: Traffic Light Countdown";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** Common initializer. */
    public static void init() {
        LOGGER.info("{} initialized", MOD_NAME);
    }

    /**
     * Client-side initializer.
     */
    public static void initClient() {
        // Registers the client tick listener that advances ClientTickTracker's global counter and
        // calls RemoteScheduleLearner.tick.
        ClientTickTracker.init();
    }

}
