// Stand-in for the Facebook SDK's LoginBehavior (a library that no registry here serves).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    NATIVE_ONLY,
    WEB_ONLY
}
