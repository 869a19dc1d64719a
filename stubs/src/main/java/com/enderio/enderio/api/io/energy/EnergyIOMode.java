// Stand-in for EnderIO's energy IO modes.
package com.enderio.enderio.api.io.energy;

public enum EnergyIOMode {
    Input, Output, Both, None
}
