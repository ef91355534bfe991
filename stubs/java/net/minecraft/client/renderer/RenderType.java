package net.minecraft.client.renderer;

/** Stand-in for Minecraft's render types; only the untextured coloured quads are used. */
public final class RenderType {

    private static final RenderType DEBUG_QUADS = new RenderType();

    private RenderType() {}

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }
}
