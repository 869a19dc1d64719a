// Stand-in for EnderIO's capacitor data: the base level and per-modifier levels.
package com.enderio.enderio.api.capacitor;

import java.util.Map;

public record CapacitorData(float base, Map<String, Float> modifiers) {
}
