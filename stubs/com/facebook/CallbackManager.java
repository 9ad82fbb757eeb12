// Stand-in for the Facebook SDK's CallbackManager (a library that no registry here serves). The
// stand-in login finishes without a login screen, so no activity result ever carries a login here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
