package com.pridalio.android.gamebase.internal.listeners

/** A store code change to a store that the IAP console does not know. */
class GamebaseSystemInfoWrongChangedStoreCode(val currStoreCode: String?, val newStoreCode: String?)
