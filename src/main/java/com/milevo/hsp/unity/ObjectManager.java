/*
 * Stores objects in a static sparse array under int handles that start at 0 and grow by one per
 * add. Removed handles are not reused.
 */
package com.milevo.hsp.unity;

import android.util.SparseArray;

public class ObjectManager {

    private static int objectHandle = 0;
    private static SparseArray<Object> objectArray = new SparseArray<>();

    public static Object getObject(int handle) {
        return objectArray.get(handle);
    }

    public static int addObject(Object object) {
        int handle = objectHandle;
        objectHandle++;

        objectArray.put(handle, object);
        return handle;
    }

    public static void removeObject(int handle) {
        objectArray.remove(handle);
    }

}
