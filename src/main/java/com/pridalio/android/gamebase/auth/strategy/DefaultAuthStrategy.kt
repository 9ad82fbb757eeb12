package com.pridalio.android.gamebase.auth.strategy

/** The token store that GamebaseAuth starts with: the one kept in preferences. */
internal typealias DefaultAuthStrategy = PreferencesTokenManager
