package com.pridalio.android.gamebase.imagenotice.data

/**
 * The two ways image notices show: one popup per page, or one popup that rolls through the pages.
 * The name keys each type's stored next-show times.
 */
enum class ImageNoticeType {
    /**
     * Renaming a constant changes the key under which its next-show times are stored.
     */
    POPUP,
    ROLLING
}
