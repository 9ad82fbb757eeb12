package com.pridalio.android.gamebase.contact

/**
 * The customer service types that the launching's csType names; NONE when it names none and
 * NOT_DEFINED when it names an unknown one.
 */
enum class ContactUrlType {
    GAMEBASE,
    TOAST,
    CUSTOM,
    NONE,
    /**
     * Kept apart from NONE so an unknown csType can be told from a missing one.
     */
    NOT_DEFINED
}
