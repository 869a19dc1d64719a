/*
 * Checks the Ender memory card on machines and conduits. A sneak-right-click records a block's
 * settings onto the card, a plain right-click applies them, and each outcome is read from the last
 * action bar message. Machine tests check what the saved tag keeps and leaves out, and which
 * targets refuse it. Conduit tests build connection NBT by hand to check whether one face or all
 * faces take the saved config. The final test registers a catch-all conduit handler to show where
 * new handlers fall in the lookup order.
 */
package com.cysaza.re_endergy.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cysaza.re_endergy.handler.ConduitHandlerRegistry;
import com.cysaza.re_endergy.handler.EnderIOHandler;
import com.cysaza.re_endergy.handler.IConduitHandler;
import com.enderio.enderio.foundation.blockentity.PoweredMachineBlockEntity;
import com.enderio.enderio.foundation.redstone.RedstoneControl;
import com.enderio.enderio.init.EIOItems;

import host.Game;
import host.HostContent;
import host.HostContent.ConduitBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

class MemoryCardInteractionTest {
    final Game game = new Game();

    /**
     * Right-clicks the block at x on the row y=64, z=0 and returns the newest action bar text.
     */
    String click(int x, Direction face, boolean sneaking) {
        game.rightClick(new BlockPos(x, 64, 0), face, sneaking);
        var m = game.serverPlayer.actionBar;
        return m.get(m.size() - 1).getString();
    }

    /**
     * Puts a fresh blank card in hand before placing, so each call also resets what the player
     * holds.
     */
    BlockEntity place(int x, String id) {
        game.hold(new ItemStack(Game.item("re_endergy:ender_memory_card")));
        return game.place(new BlockPos(x, 64, 0), Game.block(id));
    }

    /**
     * Builds one energy conduit with north and east connected and up disabled, and gives their
     * configs the P values p, p + 1 and p + 2 in that order.
     */
    ConduitBlockEntity conduit(int x, int p) {
        ConduitBlockEntity be = (ConduitBlockEntity) game.place(new BlockPos(x, 64, 0), HostContent.CONDUIT);
        ListTag sides = new ListTag();
        for (Direction d : List.of(Direction.NORTH, Direction.EAST, Direction.UP)) {
            CompoundTag side = new CompoundTag(), config = new CompoundTag();
            side.putString("Side", d.getName());
            side.putString("Status", d == Direction.UP ? "disabled" : "connected_block");
            config.putInt("P", p++);
            side.put("Config", config);
            sides.add(side);
        }
        be.conduits.add(StringTag.valueOf("enderio:energy"));
        be.connections.add(sides);
        return be;
    }

    /**
     * Reads P from side index 0, 1 or 2 of the first conduit's connection list, which conduit()
     * fills in the order north, east, up.
     */
    int p(ConduitBlockEntity be, int side) {
        return ((ListTag) be.connections.get(0)).getCompound(side).getCompound("Config").getInt("P");
    }

    @Test
    void machineSaveApplyAndMessages() {
        var src = (PoweredMachineBlockEntity) place(0, "re_endergy:construction_alloy_smelter");
        var dst = (PoweredMachineBlockEntity) place(1, "re_endergy:construction_alloy_smelter");
        src.setRedstoneControl(RedstoneControl.NEVER_ACTIVE);
        dst.getInventory().setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 5));
        dst.getEnergyStorage().setEnergyStored(500);
        assertEquals("Settings of Construction Alloy Smelter saved to the card", click(0, Direction.NORTH, true));
        CompoundTag saved = game.held().get(DataComponents.CUSTOM_DATA).copyTag().getCompound("MachineConfig");
        // The saved config keeps redstone control but leaves out inventory and energy.
        assertTrue(saved.contains("RedstoneControl") && !saved.contains("inventory") && !saved.contains("Energy"));
        assertEquals("Settings applied", click(1, Direction.NORTH, false));
        // Applying opens no menu and reaches the client copy of the block too, while the target
        // keeps its own 5 cobble and 500 energy.
        assertNull(game.serverPlayer.containerMenu);
        assertEquals(RedstoneControl.NEVER_ACTIVE, ((PoweredMachineBlockEntity) game.client.getBlockEntity(new BlockPos(1, 64, 0))).getRedstoneControl());
        assertEquals(RedstoneControl.NEVER_ACTIVE, dst.getRedstoneControl());
        assertEquals(5, dst.getInventory().getStackInSlot(0).getCount());
        assertEquals(500, dst.getEnergyStorage().getEnergyStored());
        game.place(new BlockPos(2, 64, 0), Game.block("re_endergy:vivid_alloy_smelter"));
        // A card recorded from one machine type is refused by a different smelter.
        assertEquals("These settings belong to Construction Alloy Smelter", click(2, Direction.NORTH, false));
        game.place(new BlockPos(3, 64, 0), HostContent.PLAIN_MACHINE);
        assertEquals("No settings found to save", click(3, Direction.NORTH, true));
        // Hand-built card for the host machine whose saved input items hold a capacitor in slot 1;
        // the apply reports success, yet that capacitor does not appear in the machine.
        ItemStackHandler slots = new ItemStackHandler(2);
        slots.setStackInSlot(1, new ItemStack(EIOItems.BASIC_CAPACITOR));
        CompoundTag card = new CompoundTag(), config = new CompoundTag();
        config.put("InputItems", slots.serializeNBT(game.server.registryAccess()));
        card.put("MachineConfig", config);
        card.putString("MachineID", "othermod:plain_machine");
        game.held().set(DataComponents.CUSTOM_DATA, CustomData.of(card));
        assertEquals("Settings applied", click(3, Direction.NORTH, false));
        assertTrue(game.server.getCapability(Capabilities.ItemHandler.BLOCK, new BlockPos(3, 64, 0), null).getStackInSlot(1).isEmpty());
        // place puts a blank card in hand, so this apply reports an empty card.
        place(4, "re_endergy:construction_alloy_smelter");
        assertEquals("The memory card is empty", click(4, Direction.NORTH, false));
    }

    @Test
    void conduitSaveApplyPerFaceAndAllFaces() {
        // The source conduit has P values 10, 11 and 12, and the two targets start at 0, 1 and 2.
        conduit(0, 10);
        ConduitBlockEntity one = conduit(1, 0), all = conduit(2, 0);
        game.hold(new ItemStack(Game.item("re_endergy:ender_memory_card")));
        assertEquals("Settings of " + HostContent.CONDUIT.getName().getString() + " [Single Face (north)] saved to the card",
                click(0, Direction.NORTH, true));
        // Applying on the north face changes only north, giving 10, 1, 2.
        assertEquals("Settings applied", click(1, Direction.NORTH, false));
        assertEquals(List.of(10, 1, 2), List.of(p(one, 0), p(one, 1), p(one, 2)));
        // Clicking the up face, which is disabled on the target, applies to all faces: north and
        // east take 10 and 11, while the disabled up side keeps 2.
        assertEquals("Settings applied", click(2, Direction.UP, false));
        assertEquals(List.of(10, 11, 2), List.of(p(all, 0), p(all, 1), p(all, 2)));
        // A repeat apply that changes nothing gets its own message.
        assertEquals("Settings are already up to date", click(2, Direction.UP, false));
    }

    @Test
    void registeredHandlerComesAfterBuiltIn() {
        // This handler matches every block but always extracts an empty config.
        IConduitHandler everything = new IConduitHandler() {
            public boolean matches(Level level, BlockPos pos, BlockState state, BlockEntity be) { return true; }
            public String getHandlerId() { return "everything"; }
            public Direction findSourceFace(CompoundTag nbt, Direction clickedFace) { return null; }
            public Direction findTargetFace(Level level, BlockPos pos, Direction clickedFace) { return null; }
            public CompoundTag mergeConfig(CompoundTag target, CompoundTag source, Direction face) { return target; }
            public CompoundTag extractConfig(CompoundTag fullNbt, Direction sourceFace) { return new CompoundTag(); }
        };
        ConduitHandlerRegistry.register(everything);
        try {
            List<IConduitHandler> handlers = ConduitHandlerRegistry.getHandlers();
            // The built-in EnderIOHandler stays first, and a registered handler is appended at the
            // end.
            assertInstanceOf(EnderIOHandler.class, handlers.get(0));
            assertSame(everything, handlers.get(handlers.size() - 1));
            place(0, "re_endergy:construction_alloy_smelter");
            // The catch-all handler claims the machine and yields an empty config, so the
            // smelter's settings are not recorded.
            assertEquals("No settings found to save", click(0, Direction.NORTH, true));
            conduit(1, 0);
            // The conduit still saves because the built-in handler, which comes first, matches it.
            assertTrue(click(1, Direction.NORTH, true).endsWith("saved to the card"));
        } finally {
            // Removed in finally so the registry does not carry the catch-all handler into other
            // tests.
            ConduitHandlerRegistry.getHandlers().remove(everything);
        }
    }
}
