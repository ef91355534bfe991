package dev.architectury.event.events.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Stand-in for the Architectury API's client tick events: listeners register on CLIENT_POST, and
 * the host fires it at the end of every client tick.
 */
public interface ClientTickEvent {

    Event CLIENT_POST = new Event();

    @FunctionalInterface
    interface Client {
        void tick(Minecraft instance);
    }

    final class Event {

        private final List<Client> listeners = new ArrayList<>();

        public void register(Client listener) {
            listeners.add(listener);
        }

        /** Host side: one client tick has ended. */
        public void fire(Minecraft instance) {
            for (Client listener : listeners) listener.tick(instance);
        }

        /** Host side: a new client start, before any mod has registered. */
        public void clearListeners() {
            listeners.clear();
        }
    }
}
