package com.pridalio.android.gamebase.transferaccount

import com.pridalio.android.gamebase.authtransfer.AuthTransferImpl

/** The transfer account requester that GamebaseAuth makes: [AuthTransferImpl]. */
internal typealias TransferAccountRequester = AuthTransferImpl
