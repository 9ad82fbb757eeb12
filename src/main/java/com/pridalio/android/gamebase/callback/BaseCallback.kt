/*
 * Empty marker interface extended by the level-up, message, payment, purchase and user-data
 * callbacks.
 */
package com.pridalio.android.gamebase.callback

interface BaseCallback
