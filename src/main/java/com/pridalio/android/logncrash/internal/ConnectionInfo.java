package com.pridalio.android.logncrash.internal;

/**
 * Where the collector is: its URL (with the log path) and port.
 */
public class ConnectionInfo {
    /** The kind of collector connection; 0 is the HTTP collector. */
    public final byte type;
    /**
     * Only type is fixed at construction; url and port are filled afterwards.
     */
    public String url;
    public int port;

    public ConnectionInfo(byte type) {
        this.type = type;
    }
}
