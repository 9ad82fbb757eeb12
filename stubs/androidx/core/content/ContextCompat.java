// Small replacement for androidx.core's ContextCompat (an AAR that no registry here serves):
// hands on to the framework.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
}
