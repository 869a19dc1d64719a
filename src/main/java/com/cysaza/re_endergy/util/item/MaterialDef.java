package com.cysaza.re_endergy.util.item;

/**
 * Alloy ingots the machine tiers are made from.
 */
public enum MaterialDef {
    /**
     * Declaration order sets ordinal(), so reordering changes ordinal-based comparisons.
     */
    CONSTRUCTION_ALLOY_INGOT,
    VIVID_ALLOY_INGOT,
    CRYSTALLINE_ALLOY_INGOT,
    MELODIC_ALLOY_INGOT,
    STELLAR_ALLOY_INGOT
}
