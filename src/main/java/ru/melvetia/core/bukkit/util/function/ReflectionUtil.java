/*
 * Reflective helpers that rethrow any reflection failure unchecked. getDeclaredMethod looks a
 * method up on the given class alone and opens it for calls. setField writes a named field,
 * searching the object's class first and then each superclass in turn.
 */
package ru.melvetia.core.bukkit.util.function;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import lombok.SneakyThrows;

public final class ReflectionUtil {

    /**
     * Reflection failures are rethrown unchecked.
     */
    @SneakyThrows
    public static Method getDeclaredMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        // Only methods declared on clazz itself are found, so a method that is only inherited
        // throws NoSuchMethodException.
        Method method = clazz.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    /**
     * Sets a field declared by the object's class or one of its superclasses, private ones too.
     */
    @SneakyThrows
    public static void setField(Object object, String name, Object value) {
        Class<?> clazz = object.getClass();
        // Each miss moves up one superclass. Past Object the superclass is null and the last
        // NoSuchFieldException is rethrown, so an unknown name fails instead of being ignored.
        while (true) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                field.set(object, value);
                return;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
                if (clazz == null) throw e;
            }
        }
    }

    private ReflectionUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
