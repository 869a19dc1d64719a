// Stand-in for Minecraft's furnace recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record SmeltingRecipe(Ingredient ingredient, ItemStack result, float experience, int cookingTime) implements Recipe {
    public RecipeType<?> getType() { return RecipeType.SMELTING; }
}
