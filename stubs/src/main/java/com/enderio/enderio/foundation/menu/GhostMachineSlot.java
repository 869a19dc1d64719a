// Stand-in for EnderIO's ghost (filter) slot.
package com.enderio.enderio.foundation.menu;

import net.neoforged.neoforge.items.IItemHandler;

public class GhostMachineSlot extends MachineSlot {
    public GhostMachineSlot(IItemHandler itemHandler, int index, int x, int y) { super(itemHandler, index, x, y); }
}
