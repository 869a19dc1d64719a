// Stand-in for EnderIO's items: three capacitor tiers and a grinding ball.
package com.enderio.enderio.init;

import com.enderio.enderio.api.capacitor.CapacitorData;
import com.enderio.enderio.api.grindingball.GrindingBallData;
import com.enderio.enderio.content.capacitors.CapacitorItem;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class EIOItems {
    public static final Item BASIC_CAPACITOR = capacitor("basic_capacitor", 1);
    public static final Item DOUBLE_LAYER_CAPACITOR = capacitor("double_layer_capacitor", 2);
    public static final Item OCTADIC_CAPACITOR = capacitor("octadic_capacitor", 3);
    public static final Item GRINDING_BALL = register("flint_grinding_ball",
            new Item(new Item.Properties().component(EIODataComponents.GRINDING_BALL, new GrindingBallData(1.5f, 2f, 0.8f, 1000))));

    private static Item capacitor(String name, float base) {
        return register(name, new CapacitorItem(new Item.Properties().stacksTo(16).component(EIODataComponents.CAPACITOR_DATA, new CapacitorData(base, Map.of()))));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("enderio", name), item);
    }
}
