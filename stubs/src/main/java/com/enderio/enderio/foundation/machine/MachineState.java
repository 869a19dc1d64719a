// Stand-in for EnderIO's machine states shown by the activity widget.
package com.enderio.enderio.foundation.machine;

public enum MachineState {
    ACTIVE, IDLE, NO_CAPACITOR, NO_POWER, REDSTONE
}
