// Small replacement for androidx.activity's ComponentActivity (an AAR that no registry here serves):
// the members that the project calls.
package androidx.activity;

import android.app.Activity;

import androidx.activity.result.ActivityResultRegistry;

/**
 * Unlike the library class, it implements no LifecycleOwner.
 */
public class ComponentActivity extends Activity {
    private final ActivityResultRegistry activityResultRegistry = new ActivityResultRegistry();

    public final ActivityResultRegistry getActivityResultRegistry() {
        return activityResultRegistry;
    }

    private final OnBackPressedDispatcher onBackPressedDispatcher =
            new OnBackPressedDispatcher(ComponentActivity.super::onBackPressed);

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    @Override
    public void onBackPressed() {
        onBackPressedDispatcher.onBackPressed();
    }
}
