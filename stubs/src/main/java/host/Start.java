// The start example, the host's part only: loads the mod on both sides, prints what it registered,
// places one machine of each kind with power, a capacitor and inputs, and shows them ticking.
package host;

import com.enderio.enderio.content.machines.alloy.AlloySmeltingRecipe;
import com.enderio.enderio.content.machines.sagmill.SagMillingRecipe;
import com.enderio.enderio.foundation.blockentity.PoweredMachineBlockEntity;
import com.enderio.enderio.init.EIOItems;

import java.util.List;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

public class Start {
    public static void main(String[] args) {
        Game game = new Game();
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
            registry.keySet().stream().filter(id -> id.getNamespace().equals("re_endergy")).map(Object::toString).sorted()
                    .forEach(id -> System.out.println(registry.key().location().getPath() + ": " + id));
        }
        game.recipes.add("enderio:alloy_smelting/gold_from_copper", new AlloySmeltingRecipe(List.of(
                new SizedIngredient(Ingredient.of(Items.COPPER_INGOT), 2), new SizedIngredient(Ingredient.of(Items.REDSTONE), 1)),
                new ItemStack(Items.GOLD_INGOT), 2000, 0));
        game.recipes.add("enderio:sag_milling/cobblestone", new SagMillingRecipe(Ingredient.of(Items.COBBLESTONE), List.of(
                new SagMillingRecipe.OutputItem(new ItemStack(Items.GRAVEL), 1), new SagMillingRecipe.OutputItem(new ItemStack(Items.FLINT), 0.1f)), 2000));
        PoweredMachineBlockEntity smelter = machine(game, new BlockPos(0, 64, 0), "re_endergy:construction_alloy_smelter");
        smelter.getInventory().setStackInSlot(0, new ItemStack(Items.COPPER_INGOT, 32));
        smelter.getInventory().setStackInSlot(1, new ItemStack(Items.REDSTONE, 16));
        PoweredMachineBlockEntity mill = machine(game, new BlockPos(2, 64, 0), "re_endergy:construction_alloy_sag_mill");
        mill.getInventory().setStackInSlot(1, new ItemStack(Items.COBBLESTONE, 16));
        mill.getInventory().setStackInSlot(6, new ItemStack(Items.COBBLESTONE, 16));
        for (int second = 1; second <= 5; second++) {
            game.tick(20);
            System.out.println("after " + second + "s: smelter " + contents(smelter) + "; sag mill " + contents(mill));
        }
    }

    private static PoweredMachineBlockEntity machine(Game game, BlockPos pos, String id) {
        PoweredMachineBlockEntity be = (PoweredMachineBlockEntity) game.place(pos, Game.block(id));
        be.getInventory().setStackInSlot(be.getCapacitorSlot(), new ItemStack(EIOItems.DOUBLE_LAYER_CAPACITOR));
        be.getEnergyStorage().receiveEnergy(100_000, false);
        return be;
    }

    private static String contents(PoweredMachineBlockEntity be) {
        StringJoiner joiner = new StringJoiner(", ", "[", "]");
        // Only slots below the capacitor slot are listed, so the capacitor and any later slots are
        // left out.
        for (int i = 0; i < be.getCapacitorSlot(); i++) {
            if (!be.getInventory().getStackInSlot(i).isEmpty()) joiner.add(i + ": " + be.getInventory().getStackInSlot(i));
        }
        return joiner + " energy " + be.getEnergyStorage().getEnergyStored();
    }
}
