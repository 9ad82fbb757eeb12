package com.pridalio.android.gamebase.webview

/**
 * What the back key does in a Gamebase web view: nothing, go back in the page history (closing
 * when there is none), or close. [value] is the ordinal that a WebViewIntent carries.
 */
enum class BackPressAction(val value: Int) {
    /**
     * These numbers travel in the WebViewIntent, so they must stay as they are.
     */
    IGNORE(0),
    GO_BACK_OR_CLOSE(1),
    ALWAYS_CLOSE(2)
}
