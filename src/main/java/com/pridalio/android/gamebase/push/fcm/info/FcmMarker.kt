package com.pridalio.android.gamebase.push.fcm.info

/**
 * This is just a marker for the Gamebase push module - fcm.
 */
class FcmMarker
