// Stand-in for JEI's clickable screen area that opens recipe categories.
package mezz.jei.api.gui.handlers;

import java.util.List;

import mezz.jei.api.recipe.RecipeType;

import net.minecraft.client.renderer.Rect2i;

/**
 * Only the area and recipe types are kept; JEI's interface also has tooltip and click methods.
 */
public interface IGuiClickableArea {
    Rect2i getArea();

    List<RecipeType<?>> getRecipeTypes();

    static IGuiClickableArea createBasic(int x, int y, int width, int height, RecipeType<?>... recipeTypes) {
        Rect2i area = new Rect2i(x, y, width, height);
        return new IGuiClickableArea() {
            public Rect2i getArea() { return area; }
            public List<RecipeType<?>> getRecipeTypes() { return List.of(recipeTypes); }
        };
    }
}
