// Host content, not the mod's: an EnderIO conduit stand-in (block enderio:conduit) whose saved data carries
// Conduits and Connections, and a plain machine of another mod whose item capability is read-only.
package host;

import com.enderio.enderio.foundation.blockentity.PoweredMachineBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

public class HostContent {
    public static final BlockEntityType<ConduitBlockEntity> CONDUIT_TYPE = new BlockEntityType<>(ConduitBlockEntity::new);
    public static final BlockEntityType<PlainMachineBlockEntity> PLAIN_MACHINE_TYPE = new BlockEntityType<>(PlainMachineBlockEntity::new);
    public static final Block CONDUIT = register("enderio:conduit", CONDUIT_TYPE);
    public static final Block PLAIN_MACHINE = register("othermod:plain_machine", PLAIN_MACHINE_TYPE);

    static {
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, ResourceLocation.parse("enderio:conduit"), CONDUIT_TYPE);
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, ResourceLocation.parse("othermod:plain_machine"), PLAIN_MACHINE_TYPE);
        // Registers the read-only handler at class load on an event object made here, whereas
        // NeoForge has mods register from a listener of the event it posts.
        new RegisterCapabilitiesEvent().registerBlockEntity(Capabilities.ItemHandler.BLOCK, PLAIN_MACHINE_TYPE, (be, side) -> be.readOnly);
    }

    private static Block register(String id, BlockEntityType<?> type) {
        class EntityBlockImpl extends Block implements EntityBlock {
            EntityBlockImpl() { super(BlockBehaviour.Properties.of()); }
            public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return type.create(pos, state); }
        }
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.parse(id), new EntityBlockImpl());
    }

    public static class ConduitBlockEntity extends BlockEntity {
        public ListTag conduits = new ListTag(), connections = new ListTag();

        public ConduitBlockEntity(BlockPos pos, BlockState state) { super(CONDUIT_TYPE, pos, state); }

        @Override
        protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            tag.put("Conduits", conduits.copy());
            tag.put("Connections", connections.copy());
        }

        @Override
        protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            conduits = tag.getList("Conduits", Tag.TAG_STRING).copy();
            connections = tag.getList("Connections", Tag.TAG_LIST).copy();
        }

        @Override
        public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }
    }

    /** Slot 0 takes anything, slot 1 only capacitors; the capability lets nothing be set directly. */
    public static class PlainMachineBlockEntity extends BlockEntity {
        private final ItemStackHandler items = new ItemStackHandler(2) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) { return slot == 0 || PoweredMachineBlockEntity.isCapacitor(stack); }
        };
        final IItemHandler readOnly = new IItemHandler() {
            public int getSlots() { return items.getSlots(); }
            public ItemStack getStackInSlot(int slot) { return items.getStackInSlot(slot); }
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return stack; }
            public ItemStack extractItem(int slot, int amount, boolean simulate) { return ItemStack.EMPTY; }
            public int getSlotLimit(int slot) { return 1; }
            public boolean isItemValid(int slot, ItemStack stack) { return items.isItemValid(slot, stack); }
        };

        public PlainMachineBlockEntity(BlockPos pos, BlockState state) { super(PLAIN_MACHINE_TYPE, pos, state); }

        @Override
        protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) { tag.put("InputItems", items.serializeNBT(registries)); }

        @Override
        protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) { items.deserializeNBT(registries, tag.getCompound("InputItems")); }
    }
}
