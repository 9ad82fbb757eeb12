/*
 * Memberless marker interface; the observer-data listener extends it to share this supertype.
 */
package com.pridalio.android.gamebase.listener

interface HeartbeatListener
