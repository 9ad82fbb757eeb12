package com.pridalio.android.gamebase.webview.uploader

/**
 * The kinds of media that the system's media picker offers.
 */
enum class MediaType {
    /**
     * Declaration order sets each ordinal, so a new kind added in the middle shifts the later
     * ones.
     */
    IMAGE,
    VIDEO,
    AUDIO
}
