/*
 * Keeps one process-wide instance whose synchronized accessors guard the application context, the
 * user ID and the optional-policy list. initialize must run before getApplicationContext, which
 * otherwise throws IllegalStateException.
 */
package com.pridalio.android;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What {@link ToastSdk} keeps for the SDK's modules: the application context, the user ID and the
 * optional policies.
 */
final class ToastCore {
    private static final ToastCore instance = new ToastCore();

    private Context applicationContext;
    private String userId;
    private List<String> optionalPolicies = Collections.emptyList();

    private ToastCore() {
    }

    static ToastCore getInstance() {
        return instance;
    }

    synchronized void initialize(@NonNull Context context) {
        // Stores the application context when the given context has one, so that an Activity
        // passed in is not held after it ends. Otherwise it keeps the given context itself.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @NonNull
    synchronized Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("You must initialize the Toast SDK by calling ToastSdk.initialize(Context).");
        }
        return applicationContext;
    }

    synchronized void setUserId(@Nullable String userId) {
        this.userId = userId;
    }

    @Nullable
    synchronized String getUserId() {
        return userId;
    }

    synchronized void setOptionalPolicies(@Nullable List<String> policies) {
        // Copies the list so that later changes by the caller do not reach it. Null becomes an
        // empty list, which keeps the field non-null.
        optionalPolicies = policies == null ? Collections.<String>emptyList() : new ArrayList<>(policies);
    }
}
