// Small replacement for androidx.core's RemoteInput (an AAR that no registry here serves): hands on
// to the framework's RemoteInput.
package androidx.core.app;

import android.content.Intent;
import android.os.Bundle;

/**
 * Wraps the framework RemoteInput with no version check, so unlike androidx it needs API 20 or
 * later.
 */
public final class RemoteInput {
    private final android.app.RemoteInput remoteInput;

    private RemoteInput(android.app.RemoteInput remoteInput) {
        this.remoteInput = remoteInput;
    }

    android.app.RemoteInput toFramework() {
        return remoteInput;
    }

    public static Bundle getResultsFromIntent(Intent intent) {
        return android.app.RemoteInput.getResultsFromIntent(intent);
    }

    public static final class Builder {
        private final android.app.RemoteInput.Builder builder;

        public Builder(String resultKey) {
            builder = new android.app.RemoteInput.Builder(resultKey);
        }

        public Builder setLabel(CharSequence label) {
            builder.setLabel(label);
            return this;
        }

        public RemoteInput build() {
            return new RemoteInput(builder.build());
        }
    }
}
