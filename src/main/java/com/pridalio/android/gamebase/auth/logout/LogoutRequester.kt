package com.pridalio.android.gamebase.auth.logout

/** The logout requester that GamebaseAuth makes: [WebSocketLogoutable]. */
internal typealias LogoutRequester = WebSocketLogoutable
