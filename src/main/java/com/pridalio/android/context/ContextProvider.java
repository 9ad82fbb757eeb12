package com.pridalio.android.context;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Hands out the application context to the parts that store files.
 */
public class ContextProvider {
    private final Context context;

    public ContextProvider(@NonNull Context context) {
        // The application context outlives any activity passed in; the given context is kept only
        // when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @NonNull
    public Context getContext() {
        return context;
    }
}
