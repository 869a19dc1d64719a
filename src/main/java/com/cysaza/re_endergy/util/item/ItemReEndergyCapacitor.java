/*
 * Gives each capacitor stack a capability provider whose level is fixed from the item's
 * definition. The provider is both the capability holder and the ICapacitorData itself, so base
 * and every modifier report that same level. getCapability answers only the capacitor capability,
 * matched by identity, and returns an empty optional for anything else, regardless of side.
 */
package com.cysaza.re_endergy.util.item;

import com.enderio.api.capacitor.CapacitorModifier;
import com.enderio.api.capacitor.ICapacitorData;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 电容器物品类
 *
 */
public class ItemReEndergyCapacitor extends Item {

    /**
     * 电容器定义
     * 包含电容器的基础等级
     */
    private final CapacitorDef def;

    /**
     * 电容器Capability
     * 使用CapabilityToken泛型提供类型安全的capability访问
     */
    private static final Capability<ICapacitorData> CAPACITOR_CAP = CapabilityManager.get(new CapabilityToken<ICapacitorData>() {});

    /**
     * 构造函数
     *
     * @param def 电容器定义，包含基础等级
     */
    public ItemReEndergyCapacitor(CapacitorDef def) {
        super(new Item.Properties().m_41487_(64));
        this.def = def;
    }

    /**
     * 初始化Capability提供者
     * 提供EIO的电容数据
     *
     * @param stack 物品堆栈
     * @param nbt NBT数据
     * @return Capability提供者实例
     */
    @Nullable
    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) {
        // 返回一个capability持有者，其值等于定义的基础值
        return new Provider(def.baseLevel);
    }

    /**
     * Capability提供者实现
     * 提供EIO的ICapacitorData接口
     */
    private static class Provider implements ICapabilityProvider, ICapacitorData {
        /**
         * Copied from def.baseLevel when the stack's capabilities are created and never changed
         * afterwards.
         */
        private final float level;
        private final LazyOptional<ICapacitorData> capability;

        /**
         * 构造函数
         *
         * @param level 电容器等级
         */
        public Provider(float level) {
            this.level = level;
            // Built once and wraps this provider, so every capability request shares the same
            // optional instead of allocating a new one.
            this.capability = LazyOptional.of(() -> this);
        }

        /**
         * 获取指定类型的capability
         * 根据请求的capability类型返回相应的实现
         *
         * @param cap Capability类型
         * @param side 访问方向
         * @param <T> Capability泛型类型
         * @return 包含capability的LazyOptional，或空的LazyOptional
         */
        @NotNull
        @Override
        public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
            // Identity comparison works because CapabilityManager.get returns the one shared
            // instance for this token; the side argument is ignored.
            if (cap == CAPACITOR_CAP) {
                // cast() only retypes the optional; it is valid because the match above guarantees
                // T is ICapacitorData.
                return capability.cast();
            } else {
                return LazyOptional.empty();
            }
        }

        /**
         * 获取基础值
         *
         * @return 电容器等级
         */
        @Override
        public float getBase() {
            return level;
        }

        /**
         * 获取指定修饰符
         * 将所有修饰符的值都设为基础值
         *
         * @param modifier 修饰符类型
         * @return 修饰符值（等于基础值）
         */
        @Override
        public float getModifier(@NotNull CapacitorModifier modifier) {
            return level; // 所有修饰符的值都设置为等级值
        }

        /**
         * 获取所有修饰符
         *
         * @return 包含所有修饰符的Map
         */
        @NotNull
        @Override
        public Map<CapacitorModifier, Float> getAllModifiers() {
            // A new map is built on each call, so callers can change it without affecting the
            // provider.
            Map<CapacitorModifier, Float> map = new EnumMap<>(CapacitorModifier.class);
            for (CapacitorModifier mod : CapacitorModifier.values()) {
                // Each constant gets the level, e.g. baseLevel 2.0 gives every entry 2.0, matching
                // getModifier.
                map.put(mod, level);
            }
            return map;
        }
    }
}
