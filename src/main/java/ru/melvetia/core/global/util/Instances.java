/*
 * Maps a class to one stored object and hands it back typed. Lookups match the key class exactly,
 * so an object stored under its runtime class is not found by its interface or superclass.
 */
package ru.melvetia.core.global.util;

import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;
import lombok.experimental.UtilityClass;

@UtilityClass
public final class Instances {

    private static final Map<Class<?>, Object> INSTANCE_OBJECTS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(@NonNull Class<T> instanceClass) {
        // Returns null when nothing is stored under that exact class.
        Object instanceObject = INSTANCE_OBJECTS.get(instanceClass);
        if (instanceObject != null) {
            return (T) instanceObject;
        }
        return null;
    }

    public static void addInstance(@NonNull Object instance) {
        // Keys by the runtime class and replaces any object stored earlier under that class.
        INSTANCE_OBJECTS.put(instance.getClass(), instance);
    }

    /**
     * Lets an object be stored under a supertype, such as an interface, so getInstance with that
     * type finds it.
     */
    public static <T> void addInstance(@NonNull Class<T> instanceClass, @NonNull T instanceObject) {
        INSTANCE_OBJECTS.put(instanceClass, instanceObject);
    }
}
