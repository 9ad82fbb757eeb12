// Small replacement for androidx.activity's result registry (an AAR that no registry here serves).
// No launcher is registered through it, so no result is claimed.
package androidx.activity.result;

import android.content.Intent;

public class ActivityResultRegistry {
    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        // This always returns false; the library's registry delivers registered results.
        return false;
    }
}
