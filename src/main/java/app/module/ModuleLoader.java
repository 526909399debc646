/*
 * Creates an AppModule from a fully qualified class name using reflection. The class is resolved
 * with Class.forName, instantiated through its no-argument constructor, then type-checked before
 * it is returned. Every failure comes out as an unchecked exception, so a caller never gets null
 * back.
 */
package app.module;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Uses reflection to find and instantiate {@link AppModule} implementations by class name.
 */
@Deprecated
public final class ModuleLoader {

    public static AppModule loadModule(String className) {
        Class<?> clazz;
        try {
            // A missing class becomes an IllegalArgumentException that keeps the
            // ClassNotFoundException as its cause.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }
        Object module;
        try {
            // getDeclaredConstructor finds a no-argument constructor of any visibility, and a
            // constructor that throws surfaces as InvocationTargetException.
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            module = constructor.newInstance();
        } catch (InstantiationException e) {
            throwLoadFailure(clazz, e);
            // Never reached, because throwLoadFailure always throws; it only meets Java's
            // definite-assignment rule for module.
            return null;
        } catch (IllegalAccessException e) {
            throwLoadFailure(clazz, e);
            return null;
        } catch (NoSuchMethodException e) {
            throwLoadFailure(clazz, e);
            return null;
        } catch (InvocationTargetException e) {
            throwLoadFailure(clazz, e);
            return null;
        }
        // A class that loads but does not implement AppModule is rejected here rather than failing
        // later with a ClassCastException.
        if (!(module instanceof AppModule)) {
            throw new RuntimeException(
                    "Expected instanceof GlideModule, but found: " + module);
        }
        return (AppModule) module;
    }

    /**
     * Always throws, and names the class in the message so the failing module can be identified.
     */
    public static void throwLoadFailure(Class<?> clazz, ReflectiveOperationException e) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz,
                e);
    }


}
