/*
 * Holds the C2D_MESSAGE permission name as a constant for this package.
 */
package com.callatra.kingdom;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.milevo.SK10392.permission.C2D_MESSAGE";
    }
}
