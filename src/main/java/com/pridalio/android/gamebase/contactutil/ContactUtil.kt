package com.pridalio.android.gamebase.contactutil

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.buildinfo.buildContactParams
import com.pridalio.android.gamebase.buildinfo.isContactAvailable
import com.pridalio.android.gamebase.contact.ContactConfiguration

/**
 * The contact helpers of ContactHelper.kt under the names GamebaseContact calls.
 */
object ContactUtil {
    /** The query parameters that the csType's page takes from the device and the configuration. */
    fun createDefaultParams(
        csType: String?,
        systemInfo: GamebaseSystemInfo,
        configuration: ContactConfiguration? = null
    ): HashMap<String, String> = buildContactParams(csType, systemInfo, configuration)

    /** Whether the csType's page takes a ticket: a Gamebase or Toast page for a logged-in user. */
    fun needsTicket(csType: String?, userId: String?, accessToken: String?): Boolean =
        isContactAvailable(csType, userId, accessToken)
}
