package de.mrjulsen.trafficcraft.client.ber;

import de.mrjulsen.mcdragonlib.client.ber.BERGraphics;
import de.mrjulsen.trafficcraft.block.entity.TrafficLightBlockEntity;

/**
 * Stand-in for the traffic-light mod's renderer of its lights. The host calls renderBlock every
 * frame for each light; the stand-in's own body draws nothing, so what is recorded is what the
 * countdown Mixin adds.
 */
public class TrafficLightBlockEntityRenderer {

    public void renderBlock(BERGraphics<TrafficLightBlockEntity> graphics, float partialTick) {
    }
}
