/*
 * Declares an empty internal model class with no members or behavior.
 */
package com.pridalio.android.gamebase.websocket.model

internal class WebSocketMessage
