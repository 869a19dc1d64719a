// Stand-in for EnderIO's sag milling recipe: one input, outputs each with a chance, an energy cost.
package com.enderio.enderio.content.machines.sagmill;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;

public record SagMillingRecipe(Ingredient input, List<OutputItem> outputs, int energy) implements Recipe {
    public static final RecipeType<SagMillingRecipe> TYPE = new RecipeType<>("enderio:sag_milling");

    public RecipeType<?> getType() { return TYPE; }

    public record OutputItem(ItemStack stack, float chance) {}
}
