// Stand-in for Minecraft's dynamic registries: entries are data-driven, so a key resolves to a holder of that key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceKey<?>, Holder.Reference<?>> holders = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registry) {
        // Unknown keys get a null value instead of throwing.
        return key -> (Holder.Reference<T>) holders.computeIfAbsent(key, k -> new Holder.Reference<>(key, null));
    }
}
