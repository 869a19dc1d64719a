// Stand-in for Minecraft's client player: builds the client menu from its type and the extra data, then the screen.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level) { super(level); }

    public void handleOpenScreen(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf buf) {
        containerMenu = type.create(containerId, getInventory(), buf);
        Minecraft.getInstance().setScreen(MenuScreens.create(type, containerMenu, getInventory(), title));
    }

    @Override
    public void closeContainer() {
        super.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }
}
