package io.github.alviria.tlcountdown.client;

import dev.architectury.event.events.client.ClientTickEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/**
 * Render-thread tick predictor for smooth countdown display.
 *
 * <p>Key properties:
 * <ul>
 *   <li><b>globalTicks</b> increments at the same real-time rate for ALL signals,
 *       so simultaneously-started signals at different positions stay in sync.</li>
 *   <li>Pauses completely when the game is paused.</li>
 *   <li>Whenever the server sends a different ticker the client re-anchors to it
 *       and restarts its prediction from there.</li>
 * </ul>
 */
public final class ClientTickTracker {

    private ClientTickTracker() {}

    // ── Global monotonic tick counter ────────────────────────────────────────
    private static long globalTicks = 0L;

    /**
     * Monotonically incrementing counter that advances once per unpaused client tick,
     * shared by every signal.
     */
    public static long getGlobalTicks() { return globalTicks; }

    // ── Per-position state ────────────────────────────────────────────────────
    private static class Entry {
        /**
         * Anchor, ticks since that anchor, and ticks since the last query.
         */
        int lastServerTicker;
        int clientOffsetTicks;
        int inactivityTicks;
    }

    private static final Map<Long, Entry> DATA = new HashMap<>();
    /**
     * An entry that is not queried for 600 unpaused ticks (30 s at 20 tps) is dropped.
     */
    private static final int TTL_TICKS = 600;

    /**
     * Drift tolerance in ticks (40 ticks = 2 seconds).
     */
    public static final int MAX_DRIFT_TICKS = 40;

    // ── Tick event ────────────────────────────────────────────────────────────
    public static void init() {
        ClientTickEvent.CLIENT_POST.register(client -> {
            // Returning before anything else freezes globalTicks, the learner's expiry and every
            // offset while paused.
            if (client.isPaused()) return;  // pause everything when game is paused

            globalTicks++;
            // Learner expiry is driven from here, so it also stops while paused.
            RemoteScheduleLearner.tick();

            Iterator<Map.Entry<Long, Entry>> it = DATA.entrySet().iterator();
            while (it.hasNext()) {
                Entry e = it.next().getValue();
                // The offset grows each tick until a new server value re-anchors it.
                e.clientOffsetTicks++;
                e.inactivityTicks++;
                // Removal goes through the iterator so the map is not changed under the loop.
                if (e.inactivityTicks > TTL_TICKS) it.remove();
            }
        });
    }

    // ── Public queries ────────────────────────────────────────────────────────

    /**
     * Returns a smooth, client-predicted ticker for the block at {@code pos}.
     * Returns the server ticker unchanged while the game is paused.
     *
     * @param pos          block position
     * @param serverTicker ticker value read from the block entity this frame
     */
    public static int getSmoothTicker(BlockPos pos, int serverTicker) {
        Minecraft mc = Minecraft.getInstance();

        // Freeze entirely when paused so time-based displays don't advance
        if (mc.isPaused()) return serverTicker;

        long key = pos.asLong();
        Entry e = DATA.get(key);

        // On first sight the raw server value is returned and prediction starts at offset 0.
        if (e == null) {
            e = new Entry();
            e.lastServerTicker = serverTicker;
            e.clientOffsetTicks = 0;
            e.inactivityTicks = 0;
            DATA.put(key, e);
            return serverTicker;
        }

        // Being queried keeps the entry alive.
        e.inactivityTicks = 0;

        // Example: anchor 100, 7 ticks later this returns 107; if the server then sends 105, this
        // returns 105, one step back.
        if (serverTicker != e.lastServerTicker) {
            // New server tick arrived — update anchor
            e.lastServerTicker = serverTicker;
            // Reset offset so prediction starts fresh from the new server value
            e.clientOffsetTicks = 0;
        }

        return e.lastServerTicker + e.clientOffsetTicks;
    }

    /**
     * Returns {@code true} while the game is paused.
     */
    public static boolean isStale(BlockPos pos, int serverTicker) {
        return Minecraft.getInstance().isPaused();
    }

    /** Clears all state. */
    public static void clear() {
        // globalTicks is kept.
        DATA.clear();
    }
}
