// Stand-in for EnderIO's machine energy storage: a capacity, a use per tick, and a change hook.
package com.enderio.enderio.foundation.io.energy;

import com.enderio.enderio.api.io.IOConfigurable;
import com.enderio.enderio.api.io.energy.EnergyIOMode;

public class MachineEnergyStorage implements IMachineEnergyStorage {
    private final int capacity, maxEnergyUse;
    private final Runnable onChanged;
    private int energy;

    public MachineEnergyStorage(int capacity, int maxEnergyUse, Runnable onChanged) {
        this.capacity = capacity;
        this.maxEnergyUse = maxEnergyUse;
        this.onChanged = onChanged;
    }

    public int getEnergyStored() { return energy; }
    public int getMaxEnergyStored() { return capacity; }
    public int getMaxEnergyUse() { return maxEnergyUse; }
    public IOConfigurable getConfig() { return null; }
    public EnergyIOMode getIOMode() { return EnergyIOMode.Input; }
    public boolean canExtract() { return false; }
    public boolean canReceive() { return true; }
    public int receiveEnergy(int amount, boolean simulate) { return addEnergy(amount, simulate); }
    public int extractEnergy(int amount, boolean simulate) { return 0; }
    public int addEnergy(int amount) { return addEnergy(amount, false); }
    public int takeEnergy(int amount) { return consumeEnergy(amount, false); }

    public void setEnergyStored(int energy) {
        this.energy = Math.max(0, Math.min(capacity, energy));
        onChanged.run();
    }

    public int addEnergy(int amount, boolean simulate) {
        int added = Math.max(0, Math.min(amount, capacity - energy));
        if (!simulate && added > 0) setEnergyStored(energy + added);
        return added;
    }

    public int consumeEnergy(int amount, boolean simulate) {
        int taken = Math.max(0, Math.min(amount, energy));
        if (!simulate && taken > 0) setEnergyStored(energy - taken);
        return taken;
    }
}
