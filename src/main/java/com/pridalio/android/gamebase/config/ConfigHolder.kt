/*
 * Declares ConfigHolder, an internal class with no members or behavior.
 */
package com.pridalio.android.gamebase.config

internal class ConfigHolder {
}
