/*
 * Maps server error codes to push result codes: 40401 and 404000 become 105, and every other code
 * becomes 104.
 */
package com.cynovio.android.push.flow;

class ErrorCodeMapper {
    static int mapErrorCode(int errorCode) {
        switch (errorCode) {
            case 40401:
            case 404000:
                return 105;
            default:
                return 104;
        }
    }
}
