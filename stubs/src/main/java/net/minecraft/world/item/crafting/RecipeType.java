// Stand-in for Minecraft's recipe type.
package net.minecraft.world.item.crafting;

public record RecipeType<T extends Recipe>(String id) {
    public static final RecipeType<SmeltingRecipe> SMELTING = new RecipeType<>("minecraft:smelting");
}
