// Small replacement for androidx.core's DisplayCutoutCompat (an AAR that no registry here serves):
// the platform's DisplayCutout's safe insets.
package androidx.core.view;

import android.view.DisplayCutout;

public final class DisplayCutoutCompat {
    private final DisplayCutout cutout;

    DisplayCutoutCompat(DisplayCutout cutout) {
        this.cutout = cutout;
    }

    public int getSafeInsetLeft() {
        return cutout.getSafeInsetLeft();
    }

    public int getSafeInsetTop() {
        return cutout.getSafeInsetTop();
    }

    public int getSafeInsetRight() {
        return cutout.getSafeInsetRight();
    }

    public int getSafeInsetBottom() {
        return cutout.getSafeInsetBottom();
    }
}
