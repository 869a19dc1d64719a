/*
 * Checks quick capacitor insertion: right-clicking a machine with a capacitor in hand, then
 * reading the outcome from the last action bar message. A held capacitor goes into an empty slot,
 * replaces a weaker one while the old one goes back to the player, and is refused when it is not
 * better. The undying totem capacitor's level depends on its Efficiency enchantment.
 */
package com.cysaza.re_endergy.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.enderio.enderio.foundation.blockentity.PoweredMachineBlockEntity;
import com.enderio.enderio.init.EIOItems;

import host.Game;
import host.HostContent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;

class CapacitorInteractionTest {
    static final String INSERTED = "Capacitor inserted", UPGRADED = "Capacitor upgraded; the old one was returned",
            FULL = "The capacitor slot is full, or the held capacitor is not better";
    final Game game = new Game();
    final BlockPos pos = new BlockPos(0, 64, 0);
    final PoweredMachineBlockEntity machine = (PoweredMachineBlockEntity) game.place(pos, Game.block("re_endergy:construction_alloy_smelter"));

    /**
     * Puts the stack in hand, right-clicks the north face without sneaking and returns the newest
     * action bar text.
     */
    String click(BlockPos at, ItemStack held) {
        game.hold(held);
        game.rightClick(at, Direction.NORTH, false);
        List<Component> m = game.serverPlayer.actionBar;
        return m.get(m.size() - 1).getString();
    }

    ItemStack totem(int efficiency) {
        ItemStack stack = new ItemStack(Game.item("re_endergy:undying_totem_capacitor"));
        // Efficiency 0 leaves the totem unenchanted.
        if (efficiency > 0) stack.enchant(game.registries.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.EFFICIENCY), efficiency);
        return stack;
    }

    @Test
    void quickInsertUpgradeAndRefuse() {
        // Only one of the two held capacitors is used, and the other stays in hand.
        assertEquals(INSERTED, click(pos, new ItemStack(EIOItems.BASIC_CAPACITOR, 2)));
        assertEquals(1, game.held().getCount());
        assertEquals(UPGRADED, click(pos, new ItemStack(EIOItems.OCTADIC_CAPACITOR)));
        assertTrue(machine.getCapacitorItem().is(EIOItems.OCTADIC_CAPACITOR));
        assertTrue(game.serverPlayer.getInventory().items.stream().anyMatch(s -> s.is(EIOItems.BASIC_CAPACITOR)));
        // A double layer capacitor is not better than the installed octadic, so nothing changes.
        assertEquals(FULL, click(pos, new ItemStack(EIOItems.DOUBLE_LAYER_CAPACITOR)));
        assertEquals(1, game.held().getCount());
        assertTrue(machine.getCapacitorItem().is(EIOItems.OCTADIC_CAPACITOR));
        BlockPos plain = pos.relative(Direction.UP);
        // A machine from the host's own content also takes the capacitor, and it lands in slot 1
        // of that machine's item handler.
        game.place(plain, HostContent.PLAIN_MACHINE);
        assertEquals(INSERTED, click(plain, new ItemStack(EIOItems.BASIC_CAPACITOR)));
        assertTrue(game.server.getCapability(Capabilities.ItemHandler.BLOCK, plain, null).getStackInSlot(1).is(EIOItems.BASIC_CAPACITOR));
    }

    @Test
    void totemLevelByEfficiencyAndTooltip() {
        click(pos, new ItemStack(EIOItems.OCTADIC_CAPACITOR));
        List<String> outcomes = List.of(UPGRADED, FULL, UPGRADED, FULL, UPGRADED, FULL);
        // Each totem is compared with the one installed before it: efficiency 0 at 3.5 beats the
        // octadic, and 1 is still 3.5, so it is refused because equal is not better. 2 raises the
        // level to 4.5, 3 is refused, 4 raises it to 6 and 5 is refused.
        for (int e = 0; e < outcomes.size(); e++) assertEquals(outcomes.get(e), click(pos, totem(e)), "Efficiency " + e);
        assertEquals(List.of("Undying Totem Capacitor", "Wears a little with each machine operation", "Efficiency 0-1: level 3.5",
                "Efficiency 2-3: level 4.5", "Efficiency 4 and up: level 6", "Unbreaking lowers the wear; used up at full damage"),
                game.tooltip(totem(0), false).stream().map(Component::getString).toList());
    }
}
