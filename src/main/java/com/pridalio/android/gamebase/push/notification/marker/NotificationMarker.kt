package com.pridalio.android.gamebase.push.notification.marker

/**
 * This is just a marker for the Gamebase push module - notification.
 */
class NotificationMarker
