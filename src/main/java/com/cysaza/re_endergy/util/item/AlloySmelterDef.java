/*
 * Defines five alloy smelter tiers, each holding an id string, a Chinese display name, the ingot
 * material it is built from, an integer multiplier and a link to the tier directly below it. The
 * links form one chain from STELLAR_ALLOY down to CONSTRUCTION_ALLOY.
 */
package com.cysaza.re_endergy.util.item;

import org.jetbrains.annotations.Nullable;

public enum AlloySmelterDef {
    /**
     * The bottom tier has no previous tier. Each later constant can name only constants declared
     * above it, so the declaration order must match the tier order.
     */
    CONSTRUCTION_ALLOY("construction_alloy_smelter", "铁合金强化合金炉", MaterialDef.CONSTRUCTION_ALLOY_INGOT, null, 3),
    VIVID_ALLOY("vivid_alloy_smelter", "生动合金强化合金炉", MaterialDef.VIVID_ALLOY_INGOT, CONSTRUCTION_ALLOY, 6),
    CRYSTALLINE_ALLOY("crystalline_alloy_smelter", "晶化合金强化合金炉", MaterialDef.CRYSTALLINE_ALLOY_INGOT, VIVID_ALLOY, 10),
    MELODIC_ALLOY("melodic_alloy_smelter", "旋律合金强化合金炉", MaterialDef.MELODIC_ALLOY_INGOT, CRYSTALLINE_ALLOY, 15),
    STELLAR_ALLOY("stellar_alloy_smelter", "恒星合金强化合金炉", MaterialDef.STELLAR_ALLOY_INGOT, MELODIC_ALLOY, 21);

    public final String name;
    public final String zhName;
    public final MaterialDef material;
    /**
     * Null only for CONSTRUCTION_ALLOY; following it from STELLAR_ALLOY reaches null after four
     * steps.
     */
    public final @Nullable AlloySmelterDef prevTier;
    public final int multiplier;

    AlloySmelterDef(String name, String zhName, MaterialDef material, @Nullable AlloySmelterDef prevTier, int multiplier) {
        this.name = name;
        this.zhName = zhName;
        this.material = material;
        this.prevTier = prevTier;
        this.multiplier = multiplier;
    }
}
