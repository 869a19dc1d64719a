// Stand-in for EnderIO's alloy smelting recipe.
package com.enderio.enderio.content.machines.alloy;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

public record AlloySmeltingRecipe(List<SizedIngredient> inputs, ItemStack output, int energy, float experience) implements Recipe {
    public static final RecipeType<AlloySmeltingRecipe> TYPE = new RecipeType<>("enderio:alloy_smelting");

    public RecipeType<?> getType() { return TYPE; }
}
