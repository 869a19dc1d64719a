/*
 * Registers the mod's machines with JEI. Each sag mill and alloy smelter variant's item is
 * registered as a recipe catalyst: sag mills for the SAG milling category, and alloy smelters for
 * both alloy smelting and vanilla furnace smelting. Handlers on the two machine screens turn the
 * rectangles each screen reports into clickable areas that open the matching recipe categories.
 * JEI calls these methods during its own setup, and the screens supply the rectangles.
 */
package com.cysaza.re_endergy.compat.jei;

import com.enderio.enderio.compat.jei_machines_to_merge.category.AlloySmeltingCategory;
import com.enderio.enderio.compat.jei_machines_to_merge.category.SagMillCategory;
import com.cysaza.re_endergy.ReEndergy;
import com.cysaza.re_endergy.client.gui.AlloySmelterScreen;
import com.cysaza.re_endergy.client.gui.SagMillScreen;
import com.cysaza.re_endergy.util.item.AlloySmelterDef;
import com.cysaza.re_endergy.util.item.SagMillDef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

@JeiPlugin
public class ReEndergyJEIPlugin implements IModPlugin {

    @Override
    public ResourceLocation getPluginUid() {
        // JEI identifies this plugin by this namespace and path.
        return ResourceLocation.fromNamespaceAndPath("re_endergy", "jei_plugin");
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // The item for each enum constant is looked up in SAG_MILL_ITEMS and used directly, so
        // every SagMillDef constant needs an entry there.
        for (SagMillDef def : SagMillDef.values()) {
            registration.addRecipeCatalyst(new ItemStack(ReEndergy.SAG_MILL_ITEMS.get(def).get()), SagMillCategory.TYPE);
        }
        for (AlloySmelterDef def : AlloySmelterDef.values()) {
            // One stack serves both registrations, so each smelter variant is listed under alloy
            // smelting and under vanilla smelting.
            var smelterStack = new ItemStack(ReEndergy.ALLOY_SMELTER_ITEMS.get(def).get());
            registration.addRecipeCatalyst(smelterStack, AlloySmeltingCategory.TYPE);
            registration.addRecipeCatalyst(smelterStack, RecipeTypes.SMELTING);
        }
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        registration.addGuiContainerHandler(SagMillScreen.class, new IGuiContainerHandler<>() {
            @Override
            public Collection<IGuiClickableArea> getGuiClickableAreas(SagMillScreen screen, double mouseX, double mouseY) {
                List<IGuiClickableArea> areas = new ArrayList<>();
                // The list is rebuilt from the screen's arrow areas on each call, so a screen that
                // reports no areas gets no clickable region. The mouse position is not used.
                for (var rect : screen.getArrowAreas()) {
                    areas.add(IGuiClickableArea.createBasic(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), SagMillCategory.TYPE));
                }
                return areas;
            }
        });

        registration.addGuiContainerHandler(AlloySmelterScreen.class, new IGuiContainerHandler<>() {
            @Override
            public Collection<IGuiClickableArea> getGuiClickableAreas(AlloySmelterScreen screen, double mouseX, double mouseY) {
                List<IGuiClickableArea> areas = new ArrayList<>();
                for (var rect : screen.getJeiClickAreas()) {
                    // Passing both recipe types makes one click show alloy smelting and furnace
                    // smelting recipes together.
                    areas.add(IGuiClickableArea.createBasic(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), AlloySmeltingCategory.TYPE, RecipeTypes.SMELTING));
                }
                return areas;
            }
        });
    }
}
