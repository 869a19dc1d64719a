// Stand-in for EnderIO's machine slot.
package com.enderio.enderio.foundation.menu;

import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class MachineSlot extends SlotItemHandler {
    public MachineSlot(IItemHandler itemHandler, int index, int x, int y) { super(itemHandler, index, x, y); }
}
