// Small replacement for androidx.activity's OnBackPressedDispatcher (an AAR that no registry here
// serves): the newest enabled callback takes a back press, else the activity's own handling runs.
package androidx.activity;

import java.util.ArrayList;
import java.util.List;

public final class OnBackPressedDispatcher {
    final List<OnBackPressedCallback> callbacks = new ArrayList<>();
    private final Runnable fallback;

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    public void addCallback(OnBackPressedCallback callback) {
        // Re-adding a callback moves it to newest; the library would hold it twice.
        callback.remove();
        callback.dispatcher = this;
        callbacks.add(callback);
    }

    /** The owner's lifecycle is not followed: callbacks go when the activity goes. */
    public void addCallback(ComponentActivity owner, OnBackPressedCallback callback) {
        addCallback(callback);
    }

    public boolean hasEnabledCallbacks() {
        for (OnBackPressedCallback callback : callbacks) {
            if (callback.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    public void onBackPressed() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).isEnabled()) {
                callbacks.get(i).handleOnBackPressed();
                return;
            }
        }
        if (fallback != null) {
            fallback.run();
        }
    }
}
