// Small replacement for androidx.core's OnApplyWindowInsetsListener (an AAR that no registry here
// serves).
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
