package com.pridalio.android.optimaldomain.model;

/**
 * The outcome of one domain test, stored as error_id in tbl_raw_data; enum_error is filled from
 * these ids (NONE is the column's default, 1).
 */
public enum Error {
    /**
     * These ids are stored in tbl_raw_data, so changing one misreads rows already written with it.
     */
    NONE(1, "NONE"),
    TIMEOUT(2, "TIMEOUT"),
    SOCKET_DISCONNECTED(3, "SOCKET_DISCONNECTED");

    private final int id;
    private final String value;

    Error(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
