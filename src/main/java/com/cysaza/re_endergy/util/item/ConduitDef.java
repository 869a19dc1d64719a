/*
 * Lists fifteen conduit variants, each with an id string, a Chinese display name, a type string
 * and a transfer rate. Two constructors fill them: the four-argument form delegates to the
 * five-argument form with ticksPerCycle set to -1. The type string groups the variants into
 * energy, fluid, item and chemical.
 */
package com.cysaza.re_endergy.util.item;

public enum ConduitDef {
    /**
     * Energy conduits are listed in rising order of rate, from 4500 up to the stellar tier.
     */
    CRUDE("crude_energy_conduit", "劣质能量导管", "enderio:energy", 4500L),
    CONSTRUCTION_ALLOY("construction_alloy_energy_conduit", "铁合金能量导管", "enderio:energy", 18000L),
    GOLD_CRUDE_STEEL("gold_crude_energy_conduit", "镀金粗钢合金能量导管", "enderio:energy", 48000L),
    ENERGETIC_SILVER("energetic_silver_energy_conduit", "充能银能量导管", "enderio:energy", 128000L),
    CRYSTALLINE("crystalline_energy_conduit", "晶化合金能量导管", "enderio:energy", 384000L),
    CRYSTALLINE_PINK_SLIME("crystalline_pink_slime_energy_conduit", "晶化粉红史莱姆能量导管", "enderio:energy", 1536000L),
    MELODIC("melodic_energy_conduit", "旋律合金能量导管", "enderio:energy", 4608000L),
    /**
     * Integer.MAX_VALUE widens to the long 2147483647, so the top tiers store the int maximum
     * rather than Long.MAX_VALUE.
     */
    STELLAR("stellar_energy_conduit", "恒星合金能量导管", "enderio:energy", Integer.MAX_VALUE),

    /**
     * Passing -1 explicitly gives the same result as the four-argument constructor.
     */
    MELODIC_FLUID("melodic_fluid_conduit", "旋律合金流体导管", "enderio:fluid", 256000L, -1),
    STELLAR_FLUID("stellar_fluid_conduit", "恒星合金流体导管", "enderio:fluid", Integer.MAX_VALUE, -1),

    /**
     * The only constant with a ticksPerCycle other than -1. Its rate is 2 with a cycle of 1 tick.
     */
    SPEEDY_ITEM("speedy_item_conduit", "极速物品导管", "enderio:item", 2L, 1),
    MELODIC_ITEM("melodic_item_conduit", "旋律合金物品导管", "enderio:item", 256000L),
    STELLAR_ITEM("stellar_item_conduit", "恒星合金物品导管", "enderio:item", 2000000L),

    MELODIC_CHEMICAL("melodic_chemical_conduit", "旋律合金化学品导管", "enderio:chemical", 256000L),
    STELLAR_CHEMICAL("stellar_chemical_conduit", "恒星合金化学品导管", "enderio:chemical", Integer.MAX_VALUE);

    public final String name;
    public final String zhName;
    public final String type; // "enderio:energy", "enderio:fluid", "enderio:item", "enderio:chemical"
    public final long transferRate;
    /**
     * Holds -1 for every constant except SPEEDY_ITEM.
     */
    public final int ticksPerCycle; // 仅用于物品导管

    ConduitDef(String name, String zhName, String type, long transferRate) {
        // Uses -1 as the value for "no cycle length".
        this(name, zhName, type, transferRate, -1);
    }

    ConduitDef(String name, String zhName, String type, long transferRate, int ticksPerCycle) {
        this.name = name;
        this.zhName = zhName;
        this.type = type;
        this.transferRate = transferRate;
        this.ticksPerCycle = ticksPerCycle;
    }
}
