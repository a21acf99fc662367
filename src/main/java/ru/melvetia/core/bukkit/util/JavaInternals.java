package ru.melvetia.core.bukkit.util;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import lombok.SneakyThrows;

import sun.misc.Unsafe;

public final class JavaInternals {

    private static final Unsafe UNSAFE = getUnsafe();

    @SneakyThrows
    private static Unsafe getUnsafe() {
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return (Unsafe) field.get(null);
    }

    /**
     * A handle that invokes the method, private ones too; an instance method takes the target
     * object as its first argument.
     */
    @SneakyThrows
    public static MethodHandle unreflectMethodInvoke(Method method) {
        method.setAccessible(true);
        return MethodHandles.lookup().unreflect(method);
    }

    /**
     * A new instance made without running any constructor, so every field keeps its zero value.
     */
    @SneakyThrows
    @SuppressWarnings("unchecked")
    public static <T> T allocateInstance(Class<T> clazz) {
        return (T) UNSAFE.allocateInstance(clazz);
    }

    private JavaInternals() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
