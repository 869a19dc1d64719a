// Stand-in for EnderIO's machine energy storage.
package com.enderio.enderio.foundation.io.energy;

import com.enderio.enderio.api.io.IOConfigurable;
import com.enderio.enderio.api.io.energy.EnergyIOMode;

import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

public interface IMachineEnergyStorage extends IEnergyStorage {
    void setEnergyStored(int energy);

    int addEnergy(int energy);

    int addEnergy(int energy, boolean simulate);

    int takeEnergy(int energy);

    int consumeEnergy(int energy, boolean simulate);

    int getMaxEnergyUse();

    @Nullable IOConfigurable getConfig();

    EnergyIOMode getIOMode();
}
