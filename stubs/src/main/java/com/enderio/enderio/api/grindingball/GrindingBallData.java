// Stand-in for EnderIO's grinding ball data.
package com.enderio.enderio.api.grindingball;

public record GrindingBallData(float outputMultiplier, float bonusMultiplier, float powerUse, int durability) {
}
