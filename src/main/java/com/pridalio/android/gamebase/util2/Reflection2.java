package com.pridalio.android.gamebase.util2;

/**
 * Class that provides an utility for reflection
 */
public class Reflection2{

    /**
     * Call Class.forName and return the corresponding Class Object
     * @param className Class name want to load
     * @return Class Object
     * @throws ClassNotFoundException
     */
    public static Class<?> loadClass(String className) throws ClassNotFoundException{
        // Uses the caller's class loader and runs the loaded class's static initializers.
        return Class.forName(className);
    }

    /**
     * Create a new instance for Class Object
     * @param className Class name create a new instance want to
     * @param <T> Instance to create from newInstance method, Object type
     * @return the new instance
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public static <T> T createInstance(String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException{
        Class<?> clazz = loadClass(className);
        // Requires an accessible no-arg constructor. The unchecked cast fails only where the
        // caller uses the result as T.
        return (T)clazz.newInstance();
    }

}
