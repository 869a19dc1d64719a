// Stand-in for EnderIO's machine texts.
package com.enderio.enderio.content.machines;

import net.minecraft.network.chat.Component;

public class MachinesLang {
    public static final Component ALLOY_SMELTER_MODE = Component.translatable("gui.enderio.alloy_smelter.mode");
}
