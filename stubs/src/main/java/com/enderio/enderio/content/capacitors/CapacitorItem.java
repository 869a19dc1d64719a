// Stand-in for EnderIO's capacitor item.
package com.enderio.enderio.content.capacitors;

import net.minecraft.world.item.Item;

public class CapacitorItem extends Item {
    public CapacitorItem(Properties properties) { super(properties); }
}
