// Stand-in for EnderIO's JEI sag milling category.
package com.enderio.enderio.compat.jei_machines_to_merge.category;

import com.enderio.enderio.content.machines.sagmill.SagMillingRecipe;

import mezz.jei.api.recipe.RecipeType;

public class SagMillCategory {
    public static final RecipeType<SagMillingRecipe> TYPE = RecipeType.create("enderio", "sag_milling", SagMillingRecipe.class);
}
