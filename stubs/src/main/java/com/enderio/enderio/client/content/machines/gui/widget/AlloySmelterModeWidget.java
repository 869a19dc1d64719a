// Stand-in for EnderIO's alloy smelter mode button.
package com.enderio.enderio.client.content.machines.gui.widget;

import com.enderio.enderio.client.foundation.widgets.EnumPickerWidget;
import com.enderio.enderio.content.machines.alloy.AlloySmelterMode;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class AlloySmelterModeWidget extends EnumPickerWidget<AlloySmelterMode> {
    public AlloySmelterModeWidget(int x, int y, Supplier<AlloySmelterMode> getter, Consumer<AlloySmelterMode> setter, Component title) {
        super(x, y, getter, setter, title, "icon/alloy_smelter_mode/");
    }
}
