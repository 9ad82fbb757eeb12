package com.pridalio.android.gamebase.language

/** Where a string resource is loaded from. */
enum class GamebaseStringSourceType {
    FILE,
    ASSET,
    NETWORK,
    RAW
}
