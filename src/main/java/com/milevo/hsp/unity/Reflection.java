package com.milevo.hsp.unity;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Reaches the platform SDK classes that a build may or may not carry (by name): their static
 * methods and their nested callback interfaces. A class or method that is not there is logged
 * and gives null.
 */
class Reflection {
    private static final String TAG = "HSP Unity SDK";

    /** Calls className.methodName(args) (static), the first method of that name taking the args. */
    static Object callStaticMethod(String className, String methodName, Object... args) {
        try {
            Class<?> type = Class.forName(className);
            for (Method method : type.getMethods()) {
                // Matched by the count and runtime types of the args; a null arg fits any
                // parameter type.
                if (method.getName().equals(methodName) && fits(method.getParameterTypes(), args)) {
                    return method.invoke(null, args);
                }
            }
            Log.w(TAG, "No method " + methodName + " in " + className);
        } catch (Exception e) {
            Log.w(TAG, "callStaticMethod " + className + "." + methodName + ": " + e);
        }
        return null;
    }

    /** A proxy of className's nested interface interfaceName that hands each call to handler. */
    static Object proxyHandler(String className, String interfaceName, InvocationHandler handler) {
        try {
            // A nested type's binary name joins the outer and inner names with '$'.
            Class<?> type = Class.forName(className + "$" + interfaceName);
            // Created in the interface's own class loader so that the proxy can implement it.
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
        } catch (Exception e) {
            Log.w(TAG, "proxyHandler " + className + "." + interfaceName + ": " + e);
            return null;
        }
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // No widening is done, so an Integer arg does not fit a long parameter.
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reflection passes primitives boxed, so a primitive parameter is tested against its wrapper.
     * char is the only primitive left at the end.
     */
    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
