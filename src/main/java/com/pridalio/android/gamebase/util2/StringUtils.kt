/*
 * Provides null-tolerant string helpers that Java sees as static methods of StringUtils.
 */
package com.pridalio.android.gamebase.util2

import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException
import java.util.Locale

class StringUtils {

    companion object {

        @JvmStatic
        fun capitalize(string: String?): String? {
            // A null input gives an empty string, not null.
            @Suppress("NAME_SHADOWING") val string = string
                ?: return ""

            // Only a lowercase first character is changed, using the root locale. "abc" becomes
            // "Abc", while "Abc" and "1a" are returned unchanged.
            return if (string.isNotEmpty() && string[0].isLowerCase()) {
                string.substring(0, 1).uppercase(Locale.ROOT) + string.substring(1)
            } else {
                string
            }
        }

        @JvmStatic
        fun isBlank(string: String?): Boolean {
            // Unlike isEmpty, this is also true for whitespace-only text such as "  ".
            return string == null || string.isBlank()
        }

        @JvmStatic
        fun isEmpty(string: String?): Boolean {
            return string == null || string.isEmpty()
        }

        @JvmStatic
        fun stackTraceToString(tr: Throwable?): String {
            if (tr == null) {
                return ""
            }

            var cause: Throwable? = tr

            // If any throwable in the cause chain is an UnknownHostException, the whole trace is
            // replaced by an empty string.
            while (cause != null) {
                if (cause is UnknownHostException) {
                    return ""
                }

                cause = cause.cause
            }

            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)

            tr.printStackTrace(printWriter)
            printWriter.flush()

            val message = stringWriter.toString()

            return message
        }

        @JvmStatic
        fun joinToString(list: List<*>?): String? {
           // A null list stays null. Otherwise the elements are joined with ", ", so [1, 2]
           // becomes "[1, 2]".
           return list?.joinToString(prefix = "[", postfix = "]")
        }
    }
}
