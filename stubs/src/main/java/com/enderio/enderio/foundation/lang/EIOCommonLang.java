// Stand-in for EnderIO's common texts.
package com.enderio.enderio.foundation.lang;

import net.minecraft.network.chat.Component;

public class EIOCommonLang {
    public static final Component REDSTONE_MODE = Component.translatable("gui.enderio.redstone.mode");
}
