// Stand-in for EnderIO's enum menu sync slot: a value kept on its own, or read and written through a getter and setter.
package com.enderio.core.common.network.menu;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class EnumSyncSlot<E extends Enum<E>> {
    private final Supplier<E> getter;
    private final Consumer<E> setter;

    private EnumSyncSlot(Supplier<E> getter, Consumer<E> setter) {
        this.getter = getter;
        this.setter = setter;
    }

    public static <E extends Enum<E>> EnumSyncSlot<E> simple(Class<E> clazz, Supplier<E> getter, Consumer<E> setter) {
        return new EnumSyncSlot<>(getter, setter);
    }

    public static <E extends Enum<E>> EnumSyncSlot<E> standalone(Class<E> clazz) {
        Object[] value = {clazz.getEnumConstants()[0]};
        return new EnumSyncSlot<>(() -> clazz.cast(value[0]), v -> value[0] = v);
    }

    public E get() { return getter.get(); }
    public void set(E value) { setter.accept(value); }
}
