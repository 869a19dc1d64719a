// Stand-in for EnderIO's data components.
package com.enderio.enderio.init;

import com.enderio.enderio.api.capacitor.CapacitorData;
import com.enderio.enderio.api.grindingball.GrindingBallData;

import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;

public class EIODataComponents {
    public static final DataComponentType<CapacitorData> CAPACITOR_DATA = DataComponents.register("enderio:capacitor_data", d -> {
        CompoundTag tag = new CompoundTag();
        tag.putFloat("base", d.base());
        CompoundTag modifiers = new CompoundTag();
        d.modifiers().forEach(modifiers::putFloat);
        tag.put("modifiers", modifiers);
        return tag;
    }, t -> {
        CompoundTag tag = (CompoundTag) t, modifiers = tag.getCompound("modifiers");
        Map<String, Float> map = new java.util.HashMap<>();
        for (String k : modifiers.getAllKeys()) map.put(k, modifiers.getFloat(k));
        return new CapacitorData(tag.getFloat("base"), Map.copyOf(map));
    });

    public static final DataComponentType<GrindingBallData> GRINDING_BALL = DataComponents.register("enderio:grinding_ball", d -> {
        CompoundTag tag = new CompoundTag();
        tag.putFloat("output", d.outputMultiplier());
        tag.putFloat("bonus", d.bonusMultiplier());
        tag.putFloat("power", d.powerUse());
        tag.putInt("durability", d.durability());
        return tag;
    }, t -> {
        CompoundTag tag = (CompoundTag) t;
        return new GrindingBallData(tag.getFloat("output"), tag.getFloat("bonus"), tag.getFloat("power"), tag.getInt("durability"));
    });
}
