// Stand-in for Minecraft's recipe manager: the recipes a datapack would load, added by the host.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    public void add(String id, Recipe recipe) { recipes.add(new RecipeHolder<>(ResourceLocation.parse(id), recipe)); }

    @SuppressWarnings("unchecked")
    public <T extends Recipe> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> list = new ArrayList<>();
        for (RecipeHolder<?> r : recipes) if (r.value().getType() == type) list.add((RecipeHolder<T>) r);
        return list;
    }
}
