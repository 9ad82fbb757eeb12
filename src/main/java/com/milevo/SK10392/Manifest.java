package com.milevo.SK10392;

/**
 * Class providing access to compile-time resources and constants.
 */
public final class Manifest
{
    public final static class permission
    {
        /**
         * Permission name declared under this package's namespace.
         */
        public final static String C2D_MESSAGE = "com.milevo.SK10392.permission.C2D_MESSAGE";
    }
}
