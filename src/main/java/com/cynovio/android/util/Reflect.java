package com.cynovio.android.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers, for modules that are looked up by class name.
 */
public final class Reflect {
    private Reflect() {
    }

    /**
     * Returns the declared method of the named class.
     *
     * @param className      the class name
     * @param methodName     the method name
     * @param parameterTypes the parameter types
     * @return the method
     * @throws ClassNotFoundException when no such class is loaded
     * @throws NoSuchMethodException  when the class has no such method
     */
    public static Method getMethod(String className, String methodName, Class<?>... parameterTypes)
            throws ClassNotFoundException, NoSuchMethodException {
        // getDeclaredMethod finds methods of any access that the class itself declares, never
        // inherited ones. Class.forName also runs the class's static initializers.
        return Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
    }

    /**
     * Invokes a static method.
     *
     * @param method the method
     * @param args   the arguments
     * @return what the method returns
     * @throws IllegalAccessException    when the method cannot be reached
     * @throws InvocationTargetException when the method throws
     */
    public static Object invokeStatic(Method method, Object... args) throws IllegalAccessException, InvocationTargetException {
        // This lets a private method be invoked, and the change stays on the Method for every
        // later caller. A null receiver works only for a static method; an instance method throws
        // NullPointerException.
        method.setAccessible(true);
        return method.invoke(null, args);
    }
}
