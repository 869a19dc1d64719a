// Stand-in for Minecraft's data component type, with the tag form it is saved in.
package net.minecraft.core.component;

import java.util.function.Function;

import net.minecraft.nbt.Tag;

public record DataComponentType<T>(String name, Function<T, Tag> encoder, Function<Tag, T> decoder) {
    @Override public String toString() { return name; }
}
