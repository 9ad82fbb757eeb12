/*
 * Source-only annotation for String parameters and locals that hold audit action names, with the
 * accepted names kept as constants whose values equal their names.
 */
package com.cynovio.android.push.audit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SOURCE retention drops the mark at compile time, so nothing checks it at run time.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
public @interface AuditAction {
    String GET_TOKEN = "GET_TOKEN";
    String REGISTER = "REGISTER";
    String UNREGISTER = "UNREGISTER";
    String QUERY = "QUERY";
    String ANALYTICS = "ANALYTICS";
    String NOTIFICATION = "NOTIFICATION";
    String USER_TAG = "USER_TAG";
}
