// Stand-in for Minecraft's enchantment; enchantments are data-driven and known here by key only.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
