// Stand-in for EnderIO's redstone control modes.
package com.enderio.enderio.foundation.redstone;

public enum RedstoneControl {
    ALWAYS_ACTIVE, ACTIVE_WITH_SIGNAL, ACTIVE_WITHOUT_SIGNAL, NEVER_ACTIVE;

    public boolean isActive(boolean hasSignal) {
        return this == ALWAYS_ACTIVE || this == ACTIVE_WITH_SIGNAL && hasSignal || this == ACTIVE_WITHOUT_SIGNAL && !hasSignal;
    }
}
