package com.pridalio.android.gamebase.auth.withdrawal

/** The withdrawal requester that GamebaseAuth makes: [AuthWithdraw]. */
internal typealias WithdrawalRequester = AuthWithdraw
