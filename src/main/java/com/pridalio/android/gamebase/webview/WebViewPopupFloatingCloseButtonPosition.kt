package com.pridalio.android.gamebase.webview

/**
 * The corner of the popup web view where its floating close button sits.
 */
enum class WebViewPopupFloatingCloseButtonPosition {
    /**
     * TOP and BOTTOM name the edge, LEFT and RIGHT the side of that edge.
     */
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
