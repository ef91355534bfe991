/*
 * Mod entry point for the tlcountdown mod on NeoForge. Shared setup runs on every side, while
 * client setup runs only on the physical client and after the shared setup.
 */
package io.github.alviria.tlcountdown.neoforge;

import io.github.alviria.tlcountdown.TrafficLightCountdown;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod("tlcountdown")
public class TrafficLightCountdownNeoForge
{
    public TrafficLightCountdownNeoForge()
    {
        TrafficLightCountdown.init();

        if (FMLEnvironment.dist == Dist.CLIENT)
        {
            TrafficLightCountdown.initClient();
        }
    }
}
