package com.cynovio.android.logger;

/**
 * The version of the log collector's API; its name is the version's path segment, e.g. "V2".
 */
public enum ApiVersion {
    /**
     * The name is used as it stands, so renaming the constant changes the request path.
     */
    V2
}
