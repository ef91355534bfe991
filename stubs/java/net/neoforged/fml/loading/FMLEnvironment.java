package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** Stand-in for NeoForge's loading environment: the physical side, set by the host at start. */
public final class FMLEnvironment {

    public static Dist dist;

    private FMLEnvironment() {}
}
