/*
 * Loads the push adapter class by its fully qualified name at run time and builds it with the
 * provider key through its constructor that takes one String.
 */
package com.pridalio.android.gamebase.base.push;

import com.pridalio.android.gamebase.base.ReflectionException;

class PushAdapterLoader {
    public static GamebaseToastPushable load(String providerKey) throws ReflectionException {
        try {
            Class<?> klass = Class.forName("com.pridalio.android.gamebase.push.toastpush.PushAdapter");
            return (GamebaseToastPushable) klass.getConstructor(String.class).newInstance(providerKey);

        } catch (Exception e) {
            // Class lookup, constructor, instantiation and cast failures all surface as
            // ReflectionException.
            throw new ReflectionException("Exception occurred from PushFactory.newToastPushable() : ", e);
        }
    }
}
