package com.brilavan.core.common.singleton;

import com.brilavan.core.common.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of classes that keep one instance each: getInstance(SomeClass.class) makes the instance
 * with the class's no-argument constructor on first use and returns the same one afterwards.
 */
public abstract class SingletonBase {
    private static final Map<Class<?>, SingletonBase> INSTANCES = new HashMap<>();

    /**
     * Null when the class cannot be instantiated (the error is logged).
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends SingletonBase> T getInstance(Class<T> cls) {
        SingletonBase instance = INSTANCES.get(cls);
        if (instance == null) {
            try {
                Constructor<T> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
                INSTANCES.put(cls, instance);
            } catch (Exception e) {
                LogUtil.errorWithException("SingletonBase", "cannot create " + cls.getName(), e);
                return null;
            }
        }
        return (T) instance;
    }
}
