/*
 * Empty class with no members, used only as a type.
 */
package com.pridalio.android.gamebase.auth.facebook.buildinfo

class FacebookLoginMarker
