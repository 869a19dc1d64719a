// The stand-in host: loads the mod as NeoForge does (once per JVM) and plays both sides of one game,
// a server level and player and their client mirrors, on the game's own paths.
package host;

import com.enderio.enderio.init.EIODataComponents;
import com.enderio.enderio.init.EIOItems;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class Game {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static String modId;
    public static final List<Object> MOD_INSTANCES = new ArrayList<>();
    public static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();
    public static final Map<RecipeType<?>, List<ItemStack>> JEI_CATALYSTS = new HashMap<>();
    private static final Map<Class<?>, IGuiContainerHandler<?>> JEI_GUI_HANDLERS = new HashMap<>();

    public final RegistryAccess registries = new RegistryAccess();
    public final RecipeManager recipes = new RecipeManager();
    public final ServerLevel server = new ServerLevel(registries, recipes);
    public final ClientLevel client = new ClientLevel(registries, recipes);
    public final ServerPlayer serverPlayer = new ServerPlayer(server);
    public final LocalPlayer clientPlayer = new LocalPlayer(client);

    public Game() {
        load();
        server.peer = client;
        client.peer = server;
        serverPlayer.peer = clientPlayer;
        clientPlayer.peer = serverPlayer;
        Minecraft.getInstance().player = clientPlayer;
        Minecraft.getInstance().level = client;
        Minecraft.getInstance().screen = null;
    }

    /** Everything the mod wrote to its log since the host started. */
    public static String log() { return LOG.toString(StandardCharsets.UTF_8); }

    public static synchronized String load() {
        if (modId != null) return modId;
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            public void write(int b) { err.write(b); LOG.write(b); }
            public void write(byte[] b, int off, int len) { err.write(b, off, len); LOG.write(b, off, len); }
        }, true));
        Stream.of(Items.AIR, Blocks.AIR, EIODataComponents.CAPACITOR_DATA, EIOItems.BASIC_CAPACITOR, HostContent.CONDUIT).count();
        try {
            URL toml = Game.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([a-z0-9_]+)\"").matcher(new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) throw new IllegalStateException("No modId in " + toml);
            modId = m.group(1);
            for (String namespace : List.of("minecraft", "enderio", modId)) Language.getInstance().load(namespace);
            List<Class<?>> classes = scan(toml);
            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                // Only a constructor taking exactly one IEventBus is used; NeoForge also accepts
                // mod constructors that take ModContainer or Dist parameters.
                if (mod != null && mod.value().equals(modId) && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
                    MOD_INSTANCES.add(c.getConstructor(IEventBus.class).newInstance(modBus));
                }
            }
            for (Class<?> c : classes) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub != null && sub.modid().equals(modId) && Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                    (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
                    SUBSCRIBERS.add(c);
                }
            }
            for (Registry<?> registry : BuiltInRegistries.REGISTRIES) modBus.post(new RegisterEvent(registry));
            modBus.post(new RegisterCapabilitiesEvent());
            modBus.post(new RegisterPayloadHandlersEvent());
            // Each setup event goes to every listener on this thread, one after another, where
            // NeoForge dispatches it to mods in parallel; enqueued work runs right after each
            // post.
            for (ParallelDispatchEvent setup : List.of(new FMLCommonSetupEvent(), new FMLClientSetupEvent())) {
                modBus.post(setup);
                setup.enqueued.forEach(Runnable::run);
            }
            modBus.post(new RegisterMenuScreensEvent());
            for (Class<?> c : classes) if (c.isAnnotationPresent(JeiPlugin.class)) startJeiPlugin((IModPlugin) c.getConstructor().newInstance());
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        return modId;
    }

    private static List<Class<?>> scan(URL toml) throws java.io.IOException, ClassNotFoundException {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            ((JarURLConnection) toml.openConnection()).getJarFile().stream().map(JarEntry::getName).forEach(names::add);
        } else {
            Path root = Path.of(java.net.URI.create(toml.toString())).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.map(p -> root.relativize(p).toString().replace('\\', '/')).forEach(names::add);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(".class") && !name.contains("module-info")) {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, Game.class.getClassLoader()));
            }
        }
        return classes;
    }

    /**
     * Only the catalyst and GUI-handler hooks are called, right after loading; JEI builds plugins
     * when its own runtime starts and also calls their category and recipe registration hooks,
     * which never run here.
     */
    private static void startJeiPlugin(IModPlugin plugin) {
        plugin.registerRecipeCatalysts((catalyst, types) -> {
            for (RecipeType<?> type : types) JEI_CATALYSTS.computeIfAbsent(type, t -> new ArrayList<>()).add(catalyst);
        });
        plugin.registerGuiHandlers(new IGuiHandlerRegistration() {
            public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<T> handler) {
                JEI_GUI_HANDLERS.put(guiClass, handler);
            }
        });
    }

    /** The clickable areas JEI finds on the open screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<IGuiClickableArea> jeiClickableAreas(double mouseX, double mouseY) {
        List<IGuiClickableArea> areas = new ArrayList<>();
        Screen screen = screen();
        JEI_GUI_HANDLERS.forEach((c, handler) -> {
            if (c.isInstance(screen)) areas.addAll((Collection<IGuiClickableArea>) ((IGuiContainerHandler) handler).getGuiClickableAreas((AbstractContainerScreen) screen, mouseX, mouseY));
        });
        return areas;
    }

    public static Item item(String id) { return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)); }

    public static Block block(String id) { return BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id)); }

    /** Places a block on the server, and on the client as the chunk update would, its block entity loaded from the update tag. */
    public BlockEntity place(BlockPos pos, Block block) {
        BlockState state = block.defaultBlockState();
        server.setBlock(pos, state, 3);
        client.setBlock(pos, state, 3);
        server.sendBlockUpdated(pos, state, state, 3);
        return server.getBlockEntity(pos);
    }

    /** Puts a stack in the server player's main hand; the client gets its copy as the inventory sync would. */
    public void hold(ItemStack stack) {
        serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, stack);
        syncInventory();
    }

    public ItemStack held() { return serverPlayer.getItemInHand(InteractionHand.MAIN_HAND); }

    private void syncInventory() {
        for (int i = 0; i < serverPlayer.getInventory().getContainerSize(); i++) {
            clientPlayer.getInventory().setItem(i, serverPlayer.getInventory().getItem(i).copy());
        }
    }

    /** Right-clicks a block face with the held stack: on the client, then on the server. Returns the server's result. */
    public InteractionResult rightClick(BlockPos pos, Direction face, boolean sneaking) {
        InteractionResult result = InteractionResult.PASS;
        for (Player player : List.of(clientPlayer, serverPlayer)) {
            player.setShiftKeyDown(sneaking);
            result = useItemOn(player, new BlockHitResult(face, pos));
        }
        syncInventory();
        return result;
    }

    private static InteractionResult useItemOn(Player player, BlockHitResult hit) {
        Level level = player.level();
        BlockPos pos = hit.getBlockPos();
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit));
        if (event.isCanceled()) return event.getCancellationResult();
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        // In the game, the block's useItemOn is tried first, and useWithoutItem only runs when
        // that passes. NeoForge also runs onItemUseFirst and honours the event's useBlock and
        // useItem choices. None of that happens here, and only the main hand is checked for
        // emptiness in the sneak test.
        if (!player.isShiftKeyDown() || stack.isEmpty()) {
            BlockState state = level.getBlockState(pos);
            InteractionResult result = state.getBlock().useWithoutItem(state, level, pos, player, hit);
            if (result.consumesAction()) return result;
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, stack, hit));
    }

    /** Uses the held stack in the air, on the client and then on the server. */
    public InteractionResultHolder<ItemStack> useItem(boolean sneaking) {
        InteractionResultHolder<ItemStack> result = null;
        for (Player player : List.of(clientPlayer, serverPlayer)) {
            player.setShiftKeyDown(sneaking);
            ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
            // The RightClickItem event that NeoForge posts before Item.use is not posted here, and
            // the off hand is never tried when the main hand passes.
            result = stack.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
            if (result.getObject() != stack) player.setItemInHand(InteractionHand.MAIN_HAND, result.getObject());
        }
        syncInventory();
        return result;
    }

    /** The tooltip lines of a stack as the client builds them: name, the item's lines, then ItemTooltipEvent. */
    public List<Component> tooltip(ItemStack stack, boolean advanced) {
        // The first line comes from the description id, so a custom name on the stack is not
        // shown, and the data-component lines and advanced id lines the game adds are missing.
        List<Component> lines = new ArrayList<>(List.of(Component.translatable(stack.getItem().getDescriptionId())));
        TooltipFlag flag = advanced ? TooltipFlag.ADVANCED : TooltipFlag.NORMAL;
        Item.TooltipContext context = Item.TooltipContext.of(client);
        stack.getItem().appendHoverText(stack, context, lines, flag);
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, clientPlayer, lines, flag, context));
        return lines;
    }

    /** An item model property of a stack, as the client's item renderer reads it; 0 when none is registered. */
    public float itemProperty(ItemStack stack, ResourceLocation name) {
        ClampedItemPropertyFunction property = ItemProperties.getProperty(stack.getItem(), name);
        return property == null ? 0 : property.call(stack, client, clientPlayer, 0);
    }

    /** Server ticks: block entities tick, then the open menu sends its changes. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Only server block entities tick; client block entities, entities and the rest of the
            // level tick do not run.
            server.tickBlockEntities();
            if (serverPlayer.containerMenu != null) serverPlayer.containerMenu.broadcastChanges();
        }
    }

    /** A click in the open menu, as the client sends it to the server. */
    public void click(int slotId, int button, ClickType clickType) {
        serverPlayer.containerMenu.clicked(slotId, button, clickType, serverPlayer);
        serverPlayer.containerMenu.broadcastChanges();
        syncInventory();
    }

    public Screen screen() { return Minecraft.getInstance().screen; }

    /** Renders the open screen with the mouse at (mouseX, mouseY) and returns what was drawn. */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        screen().render(graphics, mouseX, mouseY, 0);
        return graphics;
    }

    /** A left click on the open screen; then a server tick lets the menu send its changes. */
    public boolean clickScreen(double mouseX, double mouseY) {
        boolean handled = screen().mouseClicked(mouseX, mouseY, 0);
        tick(1);
        return handled;
    }

    public void closeMenu() { serverPlayer.closeContainer(); }
}
