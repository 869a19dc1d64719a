// Stand-in for EnderIO's JEI alloy smelting category.
package com.enderio.enderio.compat.jei_machines_to_merge.category;

import com.enderio.enderio.content.machines.alloy.AlloySmeltingRecipe;

import mezz.jei.api.recipe.RecipeType;

public class AlloySmeltingCategory {
    public static final RecipeType<AlloySmeltingRecipe> TYPE = RecipeType.create("enderio", "alloy_smelting", AlloySmeltingRecipe.class);
}
