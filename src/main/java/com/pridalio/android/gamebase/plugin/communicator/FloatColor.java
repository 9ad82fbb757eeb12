package com.pridalio.android.gamebase.plugin.communicator;

import android.graphics.Color;

/**
 * A colour as the engine sends it: red, green, blue and alpha, each from 0 to 1.
 */
public class FloatColor {
    public float r;
    public float g;
    public float b;
    public float a;

    /** The Android colour int of these components. */
    public int convert() {
        return Color.argb(channel(a), channel(r), channel(g), channel(b));
    }

    private static int channel(float value) {
        // Scales, rounds and clamps: 0.5 gives 127.5, rounded to 128; 1.2 gives 255 and -0.1 gives
        // 0.
        return Math.max(0, Math.min(255, Math.round(value * 255f)));
    }
}
