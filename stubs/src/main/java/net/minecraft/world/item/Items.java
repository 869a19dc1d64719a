// Stand-in for Minecraft's vanilla items: the few the mod, the host and its recipes name.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item AIR = register("air");
    public static final Item COBBLESTONE = register("cobblestone");
    public static final Item GRAVEL = register("gravel");
    public static final Item SAND = register("sand");
    public static final Item GLASS = register("glass");
    public static final Item FLINT = register("flint");
    public static final Item RAW_IRON = register("raw_iron");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item REDSTONE = register("redstone");

    /**
     * Every item is a plain Item, whereas in Minecraft blocks such as cobblestone, sand and glass
     * get BlockItems.
     */
    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()));
    }
}
