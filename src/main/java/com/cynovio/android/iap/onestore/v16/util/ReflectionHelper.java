/*
 * Reads and writes a named field of an object by reflection. findField looks up the field, and
 * readField or writeField then make it accessible and use it on a target. A null instance, target
 * or field gives null or does nothing. A missing field or an access failure is printed and also
 * gives null, so callers cannot tell these cases from a field whose value is null.
 */
package com.cynovio.android.iap.onestore.v16.util;

import java.lang.reflect.Field;

/**
 * 리플렉션 헬퍼 클래스이다.
 */
public final class ReflectionHelper {

    /**
     * getDeclaredField searches only the object's runtime class, so an inherited field is not
     * found and null is returned.
     */
    public static Field findField(Object instance, String fieldName) {
        if (instance == null) {
            return null;
        }
        Field field = null;
        try {
            field = instance.getClass().getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return field;
    }

    public static Object readField(Object target, Field field) {
        if (target == null || field == null) {
            return null;
        }
        field.setAccessible(true);
        Object value = null;
        try {
            value = field.get(target);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void writeField(Object target, Field field, Object value) {
        if (target == null || field == null) {
            return;
        }
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
