/*
 * Holds fixed WebSocket endpoint arrays for beta, alpha and production, plus API and SDK version
 * strings.
 */
package com.pridalio.android.gamebase.buildinfo

/**
 * Endpoint 집합을 URL로 정리한 Object 입니다.
 */
object ServerUrls {
    val betaServerUrls =
        arrayOf(
            "wss://gslb.beta.service.example:11443/lh",
        )

    val alphaServerUrls =
        arrayOf(
            "wss://gslb.alpha.service.example:11443/lh",
            "wss://alpha-gslb.platform.example:11443/lh",
        )

    val productionServerUrls =
        arrayOf(
            "wss://gslb.service.example:11443/lh",
            "wss://gslb.platform.example:11443/lh",
        )

    /**
     * As const values, these are inlined into Kotlin callers at compile time.
     */
    const val apiVersion = "2"

    const val sdkVersion = "v1.3.4"
}
