/*
 * Immutable description of one terms content item; sequence and both depth positions default to -1
 * when a Kotlin constructor call omits them, and toString renders JSON.
 */
package com.pridalio.android.gamebase.terms.data

import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseTermsContentDetail constructor(
    val termsContentSeq: Int = -1,
    val name: String?,
    val required: Boolean,
    val agreePush: String?,
    val agreed: Boolean,
    val node1DepthPosition: Int = -1,
    val node2DepthPosition: Int = -1,
    val detailPageUrl: String?
) : ValueObject() {

    override fun toString(): String {
        return toJsonString() ?: "null"
    }
}
