/*
 * Request and result values for readResource and readManifestValue; type names the Android
 * resource kind to look up.
 */
package com.pridalio.android.gamebase.base.util

sealed class ResourceValue(val name: String, val type: String) {
    object Missing: ResourceValue("", "")

    class StringValue(name: String, val value: String = ""): ResourceValue(name, "string")

    class BooleanValue(name: String, val value: Boolean = false): ResourceValue(name, "bool")
}
