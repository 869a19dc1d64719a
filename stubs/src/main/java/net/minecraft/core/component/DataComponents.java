// Stand-in for Minecraft's data component types.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;

public class DataComponents {
    public static final Map<String, DataComponentType<?>> BY_NAME = new LinkedHashMap<>();
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("minecraft:custom_data",
            d -> d.copyTag(), t -> CustomData.of((CompoundTag) t));
    /**
     * Any int is kept here; Minecraft's codecs limit max stack size to 1 through 99, and max
     * damage and damage to positive and non-negative values.
     */
    public static final DataComponentType<Integer> MAX_STACK_SIZE = intType("minecraft:max_stack_size");
    public static final DataComponentType<Integer> MAX_DAMAGE = intType("minecraft:max_damage");
    public static final DataComponentType<Integer> DAMAGE = intType("minecraft:damage");
    public static final DataComponentType<Map<ResourceLocation, Integer>> ENCHANTMENTS = register("minecraft:enchantments", m -> {
        CompoundTag tag = new CompoundTag();
        m.forEach((k, v) -> tag.putInt(k.toString(), v));
        return tag;
    }, t -> {
        Map<ResourceLocation, Integer> m = new HashMap<>();
        CompoundTag tag = (CompoundTag) t;
        for (String k : tag.getAllKeys()) m.put(ResourceLocation.parse(k), tag.getInt(k));
        return Map.copyOf(m);
    });

    public static DataComponentType<Integer> intType(String name) {
        return register(name, v -> {
            CompoundTag tag = new CompoundTag();
            tag.putInt("v", v);
            return tag.get("v");
        }, t -> ((NumericTag) t).getAsInt());
    }

    public static <T> DataComponentType<T> register(String name, Function<T, Tag> encoder, Function<Tag, T> decoder) {
        DataComponentType<T> type = new DataComponentType<>(name, encoder, decoder);
        BY_NAME.put(name, type);
        return type;
    }
}
