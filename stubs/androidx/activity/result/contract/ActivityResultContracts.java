// Small replacement for androidx.activity's ActivityResultContracts (an AAR that no registry here
// serves): the members that the project calls.
package androidx.activity.result.contract;

import android.content.Context;
import android.os.Build;

public final class ActivityResultContracts {
    private ActivityResultContracts() {
    }

    public static class PickVisualMedia {
        /** The system photo picker comes with Android 13 (API 33). */
        public static boolean isPhotoPickerAvailable(Context context) {
            // The library also accepts some older versions that have SDK extensions.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        }
    }
}
