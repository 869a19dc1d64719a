/*
 * Builds the registry entries for every alloy smelter and sag mill tier and ties the mod's network
 * and capability setup into NeoForge loading. The static initializer walks each tier enum once and
 * registers a block, block item, block entity type and menu type under the tier's name. It stores
 * the holders in the public EnumMaps, and the block entity constructors later read those maps to
 * find their own type. The suppliers run only after the constructor has handed the four deferred
 * registers to the mod event bus and the registry events fire, so every map entry exists before
 * any holder's get() is called.
 */
package com.cysaza.re_endergy;

import com.enderio.enderio.foundation.block.MachineBlock;
import com.cysaza.re_endergy.common.blockentity.ModAlloySmelterBlockEntity;
import com.cysaza.re_endergy.common.blockentity.SagMillBlockEntity;
import com.cysaza.re_endergy.common.menu.AlloySmelterMenu;
import com.cysaza.re_endergy.common.menu.SagMillMenu;
import com.cysaza.re_endergy.handler.DeepSlotItemHandlerWrapper;
import com.cysaza.re_endergy.network.SagMillSyncPayload;
import com.cysaza.re_endergy.network.SagMillTogglePayload;
import com.cysaza.re_endergy.util.item.AlloySmelterDef;
import com.cysaza.re_endergy.util.item.EnderMemoryCardItem;
import com.cysaza.re_endergy.util.item.NBTReaderItem;
import com.cysaza.re_endergy.util.item.SagMillDef;
import com.cysaza.re_endergy.util.item.UndyingTotemCapacitorItem;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point: registers every machine tier with its block, item, block entity and menu, the
 * memory card, NBT reader and totem capacitor items, the sync payloads and the item capabilities.
 */
@Mod("re_endergy")
public class ReEndergy {
    public static final Logger LOGGER = LoggerFactory.getLogger("re_endergy");

    /**
     * All four registers use the mod id namespace, so an entry registered as def.name gets the id
     * re_endergy:<name>. They hold only suppliers until the constructor attaches them to the mod
     * bus.
     */
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "re_endergy");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "re_endergy");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "re_endergy");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "re_endergy");

    /**
     * Holders are keyed by tier. The static block fills each map once, and the maps are only read
     * afterwards. No block map exists: each block holder lives only in the lambdas that capture
     * it.
     */
    public static final Map<AlloySmelterDef, DeferredHolder<Item, BlockItem>> ALLOY_SMELTER_ITEMS = new EnumMap<>(AlloySmelterDef.class);
    public static final Map<AlloySmelterDef, DeferredHolder<BlockEntityType<?>, BlockEntityType<ModAlloySmelterBlockEntity>>> ALLOY_SMELTER_BLOCK_ENTITIES = new EnumMap<>(AlloySmelterDef.class);
    public static final Map<AlloySmelterDef, DeferredHolder<MenuType<?>, MenuType<AlloySmelterMenu>>> ALLOY_SMELTER_MENUS = new EnumMap<>(AlloySmelterDef.class);
    public static final Map<SagMillDef, DeferredHolder<Item, BlockItem>> SAG_MILL_ITEMS = new EnumMap<>(SagMillDef.class);
    public static final Map<SagMillDef, DeferredHolder<BlockEntityType<?>, BlockEntityType<SagMillBlockEntity>>> SAG_MILL_BLOCK_ENTITIES = new EnumMap<>(SagMillDef.class);
    public static final Map<SagMillDef, DeferredHolder<MenuType<?>, MenuType<SagMillMenu>>> SAG_MILL_MENUS = new EnumMap<>(SagMillDef.class);

    public static final DeferredHolder<Item, EnderMemoryCardItem> ENDER_MEMORY_CARD = ITEMS.register("ender_memory_card",
            () -> new EnderMemoryCardItem(new Item.Properties()));
    public static final DeferredHolder<Item, NBTReaderItem> NBT_READER = ITEMS.register("nbt_reader",
            () -> new NBTReaderItem(new Item.Properties()));
    /**
     * durability(256) gives the capacitor a damage bar of 256 points, and as a damageable item it
     * stacks to one.
     */
    public static final DeferredHolder<Item, UndyingTotemCapacitorItem> UNDYING_TOTEM_CAPACITOR = ITEMS.register("undying_totem_capacitor",
            () -> new UndyingTotemCapacitorItem(new Item.Properties().durability(256)));

    static {
        // The same def.name is the path in all four registries, which is allowed because ids only
        // need to be unique within one registry.
        for (AlloySmelterDef def : AlloySmelterDef.values()) {
            // The inner supplier defers the map lookup until the block asks for its type. The
            // type's holder is put into the map only a few lines below, and it is itself built
            // from block.get(), so block and type reach each other only through holders.
            DeferredHolder<Block, MachineBlock> block = BLOCKS.register(def.name,
                    () -> new MachineBlock(() -> ALLOY_SMELTER_BLOCK_ENTITIES.get(def).get(), BlockBehaviour.Properties.of()));
            ALLOY_SMELTER_ITEMS.put(def, ITEMS.register(def.name, () -> new BlockItem(block.get(), new Item.Properties())));
            // Each block entity captures its tier from the loop variable, and the type is valid
            // only on this tier's block. build(null) passes no data-fixer type.
            ALLOY_SMELTER_BLOCK_ENTITIES.put(def, BLOCK_ENTITIES.register(def.name, () -> BlockEntityType.Builder.of(
                    (pos, state) -> new ModAlloySmelterBlockEntity(def, pos, state), block.get()).build(null)));
            // IMenuTypeExtension.create takes a factory that also receives the extra data buffer
            // sent when the menu opens, so AlloySmelterMenu::new must fit that three-argument
            // shape.
            ALLOY_SMELTER_MENUS.put(def, MENUS.register(def.name, () -> IMenuTypeExtension.create(AlloySmelterMenu::new)));
        }
        for (SagMillDef def : SagMillDef.values()) {
            DeferredHolder<Block, MachineBlock> block = BLOCKS.register(def.name,
                    () -> new MachineBlock(() -> SAG_MILL_BLOCK_ENTITIES.get(def).get(), BlockBehaviour.Properties.of()));
            SAG_MILL_ITEMS.put(def, ITEMS.register(def.name, () -> new BlockItem(block.get(), new Item.Properties())));
            SAG_MILL_BLOCK_ENTITIES.put(def, BLOCK_ENTITIES.register(def.name, () -> BlockEntityType.Builder.of(
                    (pos, state) -> new SagMillBlockEntity(def, pos, state), block.get()).build(null)));
            SAG_MILL_MENUS.put(def, MENUS.register(def.name, () -> IMenuTypeExtension.create(SagMillMenu::new)));
        }
    }

    /**
     * NeoForge passes the mod event bus here. Attaching the registers is what makes their queued
     * suppliers run during the registry events, and the two listeners run later in loading.
     */
    public ReEndergy(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        MENUS.register(modEventBus);
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, ReEndergy::registerPayloads);
        modEventBus.addListener(RegisterCapabilitiesEvent.class, ReEndergy::registerCapabilities);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Client and server must register the same version string for these payloads to connect.
        // The sync payload goes from server to client, and the toggle payload goes from client to
        // server.
        event.registrar("1")
                .playToClient(SagMillSyncPayload.TYPE, SagMillSyncPayload.STREAM_CODEC, SagMillSyncPayload::handle)
                .playToServer(SagMillTogglePayload.TYPE, SagMillTogglePayload.STREAM_CODEC, SagMillTogglePayload::handle);
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        for (AlloySmelterDef def : AlloySmelterDef.values()) {
            // The side argument is ignored, so the smelter's inventory is exposed the same way on
            // every face. The holder resolves here because the capability event fires after
            // registries are built.
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ALLOY_SMELTER_BLOCK_ENTITIES.get(def).get(), (be, side) -> be.getInventory());
        }
        // The sag mill's lane slots hold more than a normal stack, so the capability goes through
        // the deep-slot wrapper, which also keeps the capacitor slot at one item.
        for (SagMillDef def : SagMillDef.values()) {
            // A new wrapper is created on each query.
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, SAG_MILL_BLOCK_ENTITIES.get(def).get(),
                    (be, side) -> new DeepSlotItemHandlerWrapper(be.getInventory(), SagMillBlockEntity.DEEP_SLOT_LIMIT));
        }
    }
}
