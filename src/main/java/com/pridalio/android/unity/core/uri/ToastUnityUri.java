package com.pridalio.android.unity.core.uri;

import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

/**
 * The URI that names a Toast Unity plugin action, such as {@code toast://logger/setUserField}; the
 * same URI as the Unity plugins' {@link CynoVioUnityUri}, under which the actions are dispatched.
 */
public final class ToastUnityUri {
    private final CynoVioUnityUri uri;

    private ToastUnityUri(CynoVioUnityUri uri) {
        this.uri = uri;
    }

    public static ToastUnityUri parse(String uri) {
        // Parsing is delegated, so this accepts the same strings as CynoVioUnityUri.
        return new ToastUnityUri(CynoVioUnityUri.parse(uri));
    }

    /**
     * The URI {@code toast://<module>/<path>/...}.
     */
    public static ToastUnityUri of(String module, String... path) {
        return new ToastUnityUri(CynoVioUnityUri.of(module, path));
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
