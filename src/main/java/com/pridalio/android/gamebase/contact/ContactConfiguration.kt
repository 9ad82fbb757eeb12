/*
 * Holds what the game adds to the customer service page, built with the Builder from newBuilder.
 * Its toString gives the JSON form instead of the default text.
 */
package com.pridalio.android.gamebase.contact

import com.pridalio.android.gamebase.base.ValueObject

/**
 * What the game adds to the customer service URL: a user name, extra data sent as JSON, a path
 * appended to the URL and query parameters.
 */
class ContactConfiguration private constructor(builder: Builder) : ValueObject() {
    val userName: String? = builder.userName
    val extraData: Map<String, String>? = builder.extraData
    val additionalURL: String? = builder.additionalURL
    /**
     * Only this map is replaced by an empty map when unset. The user name, extra data and URL path
     * stay null when unset.
     */
    val additionalParameters: Map<String, String> = builder.additionalParameters ?: emptyMap()

    override fun toString(): String = toJsonString()

    /**
     * The constructor is internal, so code outside the module reaches the builder only through
     * newBuilder. Each setter returns the same builder so calls can be chained.
     */
    class Builder internal constructor() {
        internal var userName: String? = null
        internal var extraData: Map<String, String>? = null
        internal var additionalURL: String? = null
        internal var additionalParameters: Map<String, String>? = null

        fun setUserName(userName: String?): Builder = apply { this.userName = userName }

        fun setExtraData(extraData: Map<String, String>?): Builder = apply { this.extraData = extraData }

        fun setAdditionalURL(additionalURL: String?): Builder = apply { this.additionalURL = additionalURL }

        fun setAdditionalParameters(additionalParameters: Map<String, String>?): Builder =
            apply { this.additionalParameters = additionalParameters }

        fun build(): ContactConfiguration = ContactConfiguration(this)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
