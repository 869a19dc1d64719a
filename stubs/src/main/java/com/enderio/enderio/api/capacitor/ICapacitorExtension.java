// Stand-in for EnderIO's capacitor item extension: data worked out from the stack, and a hook after each machine operation.
package com.enderio.enderio.api.capacitor;

import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public interface ICapacitorExtension {
    @Nullable CapacitorData getCapacitorData(ItemStack stack, HolderLookup.Provider registryAccess);

    void onMachineUsed(ItemStack stack, ServerLevel level);
}
