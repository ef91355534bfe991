package net.minecraft.client;

/** Stand-in for Minecraft's game client: the one instance, and whether the game is paused. */
public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    private boolean paused;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Host side: the pause menu opens or closes. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
