/*
 * Groups the string names for the ways web content can be loaded. The annotation is kept only in
 * source, not in compiled classes.
 */
package com.pridalio.android.gamebase.protocol2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WebLoadType {
    String URL = "URL";

    String URL_PARAM = "URL_PARAM";

    String DEFAULT = "DEFAULT";

    String DEFAULT_HTML = "DEFAULT_HTML";

}
