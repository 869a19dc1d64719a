// Stand-in for Minecraft's server player: opens menus and tells its client player to open the same.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(ServerLevel level) { super(level); }

    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(level().registryAccess());
        extraData.accept(buf);
        // Opens the screen by calling the client player directly, where Minecraft sends a network
        // packet to the client.
        LocalPlayer client = (LocalPlayer) peer;
        menu.setSynchronizer((m, slot, stack) -> {
            if (client.containerMenu != null && client.containerMenu.containerId == m.containerId) client.containerMenu.getSlot(slot).set(stack);
        });
        client.handleOpenScreen(menu.getType(), containerCounter, provider.getDisplayName(), buf);
        menu.broadcastChanges();
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        super.closeContainer();
        if (peer.containerMenu != null) peer.closeContainer();
    }
}
