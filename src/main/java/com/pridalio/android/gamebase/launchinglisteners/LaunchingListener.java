/*
 * Empty marker type shared by the launching listener interfaces.
 */
package com.pridalio.android.gamebase.launchinglisteners;

public interface LaunchingListener {
}
