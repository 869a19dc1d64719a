// Stand-in for EnderIO's alloy smelter modes.
package com.enderio.enderio.content.machines.alloy;

public enum AlloySmelterMode {
    ALL, ALLOYS, FURNACE
}
