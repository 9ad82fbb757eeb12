/*
 * Offers two entry points to the core's contact component. openContact shows the contact screen,
 * and requestContactUrl delivers a URL through a data callback. Both methods replace a null
 * configuration with one built by a default ContactConfiguration builder, so only the core state
 * and the other arguments can cause a rejection. Each rejection logs a warning and reports a
 * GamebaseError through the callback, when there is one, before returning. On success, errors and
 * URLs from the contact component are forwarded unchanged.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.contact.ContactConfiguration

class ContactStaticWrapper {
    companion object {
        @GamebaseCore.RequiresActivityCache
        @GamebaseCore.RequiresInitialized
        @JvmStatic
        fun openContact(
            activity: Activity?, configuration: ContactConfiguration?,
            onCloseCallback: GamebaseCallback?
        ) {
            // Initialization is checked first, and the callback is optional throughout, so a
            // rejected call with no callback leaves only a log.
            if (!GamebaseCore.getInstance().isInitialized) {
                Logger.w("GamebaseCoreContactStaticWrapper", "Gamebase is not initialized. Please initialize Gamebase first.")
                val error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCoreContactStaticWrapper", 1, "Gamebase is not initialized. Please initialize Gamebase first.")
                onCloseCallback?.onCallback(error)
                return
            }

            if (activity == null) {
                Logger.w("GamebaseCoreContactStaticWrapper", "openContact() : activity should not be null")
                val error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCoreContactStaticWrapper", 3, "openContact() : activity should not be null")
                onCloseCallback?.onCallback(error)
                return
            }

            // A missing component is reported with code 1, the same code as an uninitialized core;
            // only the appended message tells the two apart.
            val contact = GamebaseCore.getInstance().contact
            if (contact == null) {
                Logger.w("GamebaseCoreContactStaticWrapper", "'GamebaseCore.getInstance().contact' is null")
                val error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCoreContactStaticWrapper", 1, "'GamebaseCore.getInstance().contact' is null")
                onCloseCallback?.onCallback(error)
                return
            }

            // The activity is cached on the core before the screen opens, as the
            // RequiresActivityCache annotation on this method indicates.
            GamebaseCore.getInstance().activity = activity
            contact.openContact(
                activity,
                configuration ?: ContactConfiguration.newBuilder().build()
            ) { error ->
                onCloseCallback?.onCallback(error)
            }
        }

        @GamebaseCore.RequiresInitialized
        @JvmStatic
        fun requestContactUrl(configuration: ContactConfiguration?, callback: GamebaseDataCallback<String>?) {
            // With no callback the URL has nowhere to go, so the call stops here. This check comes
            // before the initialization check, so an uninitialized call with a null callback logs
            // only this warning.
            if (callback == null) {
                Logger.w("GamebaseCoreContactStaticWrapper", "requestContactURL() : callback should not be null")
                return
            }

            if (!GamebaseCore.getInstance().isInitialized) {
                Logger.w("GamebaseCoreContactStaticWrapper", "Gamebase is not initialized. Please initialize Gamebase first.")
                // Unlike the other guards, this error is built with newError and no appended
                // message, so only code 1 identifies the cause.
                val error = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCoreContactStaticWrapper", 1)
                callback.onCallback(null, error)
                return
            }

            val contact = GamebaseCore.getInstance().contact
            if (contact == null) {
                Logger.w("GamebaseCoreContactStaticWrapper", "'GamebaseCore.getInstance().contact' is null")
                val error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCoreContactStaticWrapper", 1, "'GamebaseCore.getInstance().contact' is null")
                callback.onCallback(null, error)
                return
            }

            // The URL and error reach the caller exactly as the contact component supplies them,
            // with no extra null or empty check.
            contact.requestContactURL(configuration ?: ContactConfiguration.newBuilder().build()) { contactURL, error ->
                callback.onCallback(contactURL, error)
            }
        }
    }
}
