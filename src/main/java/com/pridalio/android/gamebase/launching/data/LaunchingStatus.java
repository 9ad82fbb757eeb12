package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The launching status: 200 to 299 let the game run (200 in service, 201 recommended update, 202
 * in service by QA IP, 203 test user, 204 by test device), 300 and above stop it (300 required
 * update, 301 blocked user, 302 terminated, 303 and 304 maintenance, 500 internal error).
 */
public class LaunchingStatus extends ValueObject {
    /**
     * A missing code reads 0, which is in neither range.
     */
    int code;
    String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
