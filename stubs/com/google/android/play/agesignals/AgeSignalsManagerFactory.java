// Stand-in for Play's Age Signals API (a library that no registry here serves). The stand-in
// device's user lives where no age verification law applies: Play answers no status and no age
// range, and the app install's id.
package com.google.android.play.agesignals;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public final class AgeSignalsManagerFactory {
    private AgeSignalsManagerFactory() {
    }

    public static AgeSignalsManager create(final Context context) {
        return request -> {
            SharedPreferences preferences = context.getSharedPreferences("play_age_signals", Context.MODE_PRIVATE);
            String installId = preferences.getString("installId", null);
            if (installId == null) {
                installId = UUID.randomUUID().toString();
                preferences.edit().putString("installId", installId).apply();
            }
            TaskCompletionSource<AgeSignalsResult> source = new TaskCompletionSource<>();
            source.setResult(new AgeSignalsResult(null, null, null, installId, null));
            return source.getTask();
        };
    }
}
