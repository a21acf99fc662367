package ru.melvetia.core.bukkit.util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Named objects handed to inventory handlers. Values are held weakly, so the cache never keeps an
 * event or a player alive; a collected or missing value reads as null.
 */
public class WeakObjectCache {

    private final Map<String, WeakReference<Object>> objects = new HashMap<>();

    public WeakObjectCache addObject(String key, Object object) {
        objects.put(key, new WeakReference<>(object));
        return this;
    }

    /**
     * The cast is unchecked, so a primitive class such as boolean.class reads its boxed value.
     */
    @SuppressWarnings("unchecked")
    public <T> T getObject(Class<T> objectClass, String key) {
        WeakReference<Object> reference = objects.get(key);
        return reference == null ? null : (T) reference.get();
    }
}
