package com.pridalio.android.pushsdk;

/**
 * What happens when the named parameter is invalid; answers false.
 */
interface ParamChecker {
    Boolean check(String name);
}
