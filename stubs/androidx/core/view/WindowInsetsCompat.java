// Small replacement for androidx.core's WindowInsetsCompat (an AAR that no registry here serves):
// the platform's WindowInsets and their display cutout.
package androidx.core.view;

import android.view.DisplayCutout;
import android.view.WindowInsets;

public final class WindowInsetsCompat {
    private final WindowInsets insets;

    private WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets) {
        return new WindowInsetsCompat(insets);
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }

    public DisplayCutoutCompat getDisplayCutout() {
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? null : new DisplayCutoutCompat(cutout);
    }
}
