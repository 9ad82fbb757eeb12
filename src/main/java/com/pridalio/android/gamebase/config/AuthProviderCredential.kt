package com.pridalio.android.gamebase.config

/** An IdP's login credential under the name its callers use: [Credential2]. */
typealias AuthProviderCredential = Credential2

/** An IdP's login credential under its short name: [Credential2]. */
typealias Credential = Credential2
