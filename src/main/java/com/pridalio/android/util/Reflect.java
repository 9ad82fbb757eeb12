/*
 * Provides static helpers over Java reflection. Classes are resolved by name through
 * Class.forName, and methods are looked up with getDeclaredMethod. Before invoking, each helper
 * calls setAccessible(true). Overloads that take a class name resolve it with getClass and then
 * delegate to the Class-based form, and invokeStatic passes null as the receiver. Reflection's
 * checked exceptions propagate unchanged to the caller.
 */
package com.pridalio.android.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflect {
    private Reflect() {
        // intentionally empty
    }

    public static Object newInstance(String className)
        throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Class.newInstance needs a no-argument constructor that the caller can reach.
        return getClass(className).newInstance();
    }

    public static Object newInstance(Class<?> cls) throws IllegalAccessException, InstantiationException {
        return cls.newInstance();
    }

    public static Class<?> getClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static Method getMethod(Class<?> cls, String methodName) throws NoSuchMethodException {
        // getDeclaredMethod finds only methods declared on cls itself. An inherited method gives
        // NoSuchMethodException.
        return cls.getDeclaredMethod(methodName);
    }

    /**
     * parameterTypes must match the declared parameter types exactly. Boxed types do not match
     * primitive ones, so int.class and Integer.class are different.
     */
    public static Method getMethod(Class<?> cls, String methodName, Class ... parameterTypes) throws NoSuchMethodException {
        return cls.getDeclaredMethod(methodName, parameterTypes);
    }

    public static Method getMethod(String className, String methodName) throws ClassNotFoundException, NoSuchMethodException {
        return getMethod(getClass(className), methodName);
    }

    public static Method getMethod(String className, String methodName, Class ... parameterTypes)
            throws ClassNotFoundException, NoSuchMethodException {
        return getMethod(getClass(className), methodName, parameterTypes);
    }

    public static Object invoke(Object instance, Method method) throws InvocationTargetException, IllegalAccessException {
        // setAccessible changes the Method object passed in, so it stays accessible for later
        // callers too. This lets private methods be invoked.
        method.setAccessible(true);
        return method.invoke(instance);
    }

    /**
     * A call with no extra arguments resolves to the two-argument overload above, so this one runs
     * only when args are given.
     */
    public static Object invoke(Object instance, Method method, Object ... args) throws InvocationTargetException, IllegalAccessException {
        method.setAccessible(true);
        return method.invoke(instance, args);
    }

    public static Object invoke(String className, Object instance, String methodName)
        throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> cls = getClass(className);
        Method method = getMethod(cls, methodName);
        // This repeats invoke(instance, method) inline instead of delegating to it.
        method.setAccessible(true);
        return method.invoke(instance);
    }

    public static Object invoke(Class<?> cls, Object instance, String methodName)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = getMethod(cls, methodName);
        return invoke(instance, method);
    }

    public static Object invokeStatic(Method method) throws IllegalAccessException, InvocationTargetException {
        method.setAccessible(true);
        // A null receiver works only for static methods. An instance method throws
        // NullPointerException here.
        return method.invoke(null);
    }

    public static Object invokeStatic(Method method, Object ... args) throws IllegalAccessException, InvocationTargetException {
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    public static Object invokeStatic(Class<?> cls, String methodName)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = getMethod(cls, methodName);
        return invokeStatic(method);
    }

    /**
     * The method is looked up by name with no parameter types, so only a no-argument static method
     * declared on that class is found.
     */
    public static Object invokeStatic(String className, String methodName)
        throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method method = getMethod(className, methodName);
        return invokeStatic(method);
    }
}
