/*
 * Declares an empty ImageNoticeDefaults class with no members or behavior.
 */
package com.pridalio.android.gamebase.imagenoticestore

class ImageNoticeDefaults
