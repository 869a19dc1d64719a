// Stand-in for EnderIO's redstone control picker.
package com.enderio.enderio.client.foundation.widgets;

import com.enderio.enderio.foundation.redstone.RedstoneControl;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class RedstoneControlPickerWidget extends EnumPickerWidget<RedstoneControl> {
    public RedstoneControlPickerWidget(int x, int y, Supplier<RedstoneControl> getter, Consumer<RedstoneControl> setter, Component title) {
        super(x, y, getter, setter, title, "icon/redstone/");
    }
}
