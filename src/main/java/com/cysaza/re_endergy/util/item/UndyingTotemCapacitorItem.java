/*
 * An Ender IO capacitor whose base level comes from the stack's Efficiency enchantment and whose
 * durability wears down as machines use it, slowed by Unbreaking. getCapacitorData reads the
 * Efficiency level and returns a CapacitorData from a static per-level cache, so stacks with the
 * same level share one instance. onMachineUsed makes one random roll per use, then either adds a
 * point of damage or consumes the item. The tooltip appends translated lines after the parent's
 * own.
 */
package com.cysaza.re_endergy.util.item;

import com.enderio.enderio.api.capacitor.CapacitorData;
import com.enderio.enderio.api.capacitor.ICapacitorExtension;
import com.enderio.enderio.content.capacitors.CapacitorItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

import org.jetbrains.annotations.Nullable;

public class UndyingTotemCapacitorItem extends CapacitorItem implements ICapacitorExtension {

    public UndyingTotemCapacitorItem(Properties pProperties) {
        super(pProperties);
    }

    public int getEnchantmentValue() {
        return 0;
    }

    public boolean isBookEnchantable(ItemStack pStack, ItemStack pBook) {
        return true;
    }

    /**
     * Accepts every enchantment, but only Efficiency and Unbreaking change this item's behaviour.
     */
    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        return true;
    }

    // Base level depends on the efficiency enchantment; results are cached per level.
    @Nullable
    public CapacitorData getCapacitorData(ItemStack stack, HolderLookup.Provider registryAccess) {
        HolderLookup.RegistryLookup<Enchantment> enchantmentRegister = registryAccess.lookupOrThrow(Registries.ENCHANTMENT);
        // An unenchanted stack yields level 0, which takes the lowest tier below.
        int level = stack.getEnchantmentLevel(enchantmentRegister.getOrThrow(Enchantments.EFFICIENCY));
        // Each level's data is built once; later calls for that level return the same object.
        return DATA_CACHE.computeIfAbsent(level, value -> {
            // Levels 0–1 give 3.5, levels 2–3 give 4.5, and level 4 or higher gives 6, so
            // Efficiency V maps to 6.
            float dataRate = value <= 1 ? 3.5f :
                    value <= 3 ? 4.5f : 6f;

            return new CapacitorData(dataRate, Map.of());
        });
    }


    // Each use may damage the capacitor; unbreaking lowers the chance.
    // The stack is consumed once it would reach its maximum damage.
    @Override
    public void onMachineUsed(ItemStack stack, ServerLevel level) {
        HolderLookup.RegistryLookup<Enchantment> enchantmentRegister = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        int unbreakingLevel = stack.getEnchantmentLevel(enchantmentRegister.getOrThrow(Enchantments.UNBREAKING));
        // Levels above 3 behave like level 3.
        int cappedLevel = Math.min(unbreakingLevel, 3);

        // With no Unbreaking, every use damages the item. At level 2, nextFloat() ≤ 0.787 holds
        // for about 78.7% of uses.
        float damageChance = 1f;
        if (cappedLevel == 1){
            damageChance = 0.884f;
        }
        if (cappedLevel == 2){
            damageChance = 0.787f;
        }
        if (cappedLevel == 3){
            damageChance = 0.714f;
        }
        if (level.random.nextFloat() <= damageChance){
            int damage = stack.getDamageValue();
            int maxDamage = stack.getMaxDamage();
            // With maxDamage 100 and damage 99, the next hit reaches 100 and consumes one item.
            if (damage+1 >= maxDamage){
                stack.shrink(1);
                // Resetting damage lets the next item left in the stack start undamaged.
                stack.setDamageValue(0);
            } else {
                stack.setDamageValue(damage+1);
            }
        }
    }

    // For Display Stuff, not required, doesn't impact functionality.
    @Override
    public void appendHoverText(ItemStack pStack, TooltipContext pTooltipContext, List<Component> pTooltipComponents, TooltipFlag pIsAdvanced) {
        super.appendHoverText(pStack, pTooltipContext, pTooltipComponents, pIsAdvanced);
        pTooltipComponents.add(Component.translatable("item.re_endergy.undying_totem_capacitor.desc").withStyle(ChatFormatting.GOLD));
        pTooltipComponents.add(Component.translatable("item.re_endergy.undying_totem_capacitor.math1"));
        pTooltipComponents.add(Component.translatable("item.re_endergy.undying_totem_capacitor.math2"));
        pTooltipComponents.add(Component.translatable("item.re_endergy.undying_totem_capacitor.math3"));
        pTooltipComponents.add(Component.translatable("item.re_endergy.undying_totem_capacitor.quirk"));
    }

    /**
     * Static, so the cache is shared by every instance of this item class.
     */
    private static final Map<Integer, CapacitorData> DATA_CACHE = new HashMap<>();

}
