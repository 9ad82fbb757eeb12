package com.cynovio.android.unity.core.uri;

import android.net.Uri;

/**
 * The URI that names a Unity plugin action, such as {@code toast://iap/products}: a scheme, a
 * module (the host) and the action's path.
 */
public final class CynoVioUnityUri {
    private final String uri;
    /** The URI in lower case, by which two URIs are matched. */
    private final String key;

    private CynoVioUnityUri(String uri) {
        this.uri = uri;
        // The ROOT locale keeps lowering independent of the device. Under a Turkish default, "I"
        // would become a dotless i and URIs would stop matching.
        this.key = uri.toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * Parses a URI string. Case, surrounding spaces and a trailing slash do not tell two URIs apart;
     * the URI keeps its case as written.
     */
    public static CynoVioUnityUri parse(String uri) {
        if (uri == null || uri.trim().isEmpty()) {
            throw new IllegalArgumentException("Uri cannot be null or empty.");
        }
        String normalized = uri.trim();
        while (normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        // Text without a scheme, such as "iap/products", is rejected here.
        if (Uri.parse(normalized).getScheme() == null) {
            throw new IllegalArgumentException("Uri has no scheme: " + uri);
        }
        return new CynoVioUnityUri(normalized);
    }

    /**
     * The URI {@code toast://<module>/<path>/...} built from its segments.
     */
    public static CynoVioUnityUri of(String module, String... path) {
        // Module and segments are not escaped: a '/' inside a segment adds a level, and a null
        // segment becomes "null".
        StringBuilder builder = new StringBuilder("toast://").append(module);
        for (String segment : path) {
            builder.append('/').append(segment);
        }
        return parse(builder.toString());
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses the key only, and hashCode uses the same key, so the written case never
        // affects matching.
        return o instanceof CynoVioUnityUri && key.equals(((CynoVioUnityUri) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return uri;
    }
}
