/*
 * Defines five SAG mill tiers, each holding an id string, a Chinese display name, the ingot
 * material it is built from, a parallel count and a link to the tier below. The parallel count
 * rises from 2 at the bottom tier to 10 at STELLAR_ALLOY.
 */
package com.cysaza.re_endergy.util.item;

import org.jetbrains.annotations.Nullable;

public enum SagMillDef {
    /**
     * As the only tier with no previous tier, this one must be declared first. Later constants can
     * reference only those already declared above them.
     */
    CONSTRUCTION_ALLOY("construction_alloy_sag_mill", "铁合金磨粉机", MaterialDef.CONSTRUCTION_ALLOY_INGOT, null, 2),
    VIVID_ALLOY("vivid_alloy_sag_mill", "生动合金磨粉机", MaterialDef.VIVID_ALLOY_INGOT, CONSTRUCTION_ALLOY, 3),
    CRYSTALLINE_ALLOY("crystalline_alloy_sag_mill", "晶化合金磨粉机", MaterialDef.CRYSTALLINE_ALLOY_INGOT, VIVID_ALLOY, 5),
    MELODIC_ALLOY("melodic_alloy_sag_mill", "旋律合金磨粉机", MaterialDef.MELODIC_ALLOY_INGOT, CRYSTALLINE_ALLOY, 7),
    STELLAR_ALLOY("stellar_alloy_sag_mill", "恒星合金磨粉机", MaterialDef.STELLAR_ALLOY_INGOT, MELODIC_ALLOY, 10);

    public final String name;
    public final String zhName;
    public final MaterialDef material;
    /**
     * Null only for CONSTRUCTION_ALLOY, the end of the chain.
     */
    public final @Nullable SagMillDef prevTier;
    public final int parallelCount;

    SagMillDef(String name, String zhName, MaterialDef material, @Nullable SagMillDef prevTier, int parallelCount) {
        this.name = name;
        this.zhName = zhName;
        this.material = material;
        this.prevTier = prevTier;
        this.parallelCount = parallelCount;
    }
}
