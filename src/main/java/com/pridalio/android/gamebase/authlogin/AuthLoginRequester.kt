package com.pridalio.android.gamebase.authlogin

/** The login requester that GamebaseAuth makes: [AuthLoginImpl]. */
typealias AuthLoginRequester = AuthLoginImpl
