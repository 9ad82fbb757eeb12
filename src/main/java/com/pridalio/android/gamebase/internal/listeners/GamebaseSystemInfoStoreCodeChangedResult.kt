package com.pridalio.android.gamebase.internal.listeners

/** A store code change. */
class GamebaseSystemInfoStoreCodeChangedResult(val prevStoreCode: String?, val newStoreCode: String?)
