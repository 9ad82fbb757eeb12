package com.pridalio.android.gamebase.webview.filechooser

import com.pridalio.android.gamebase.webview.uploader.MediaType

/**
 * HTML input `accept` 속성 값(MIME 타입 또는 확장자)을 미디어 피커로 처리할 수 있는지 판별
 */
object FileAcceptTypes {

    // 미디어 타입별 확장자 집합 (미디어 피커로 처리 가능한 확장자)
    private val imageExtensions = setOf(
        ".avif", ".bmp", ".gif", ".ico", ".jpeg", ".jpg",
        ".png", ".svg", ".tif", ".tiff", ".webp"
    )
    private val videoExtensions = setOf(
        ".avi", ".mp4", ".mpeg", ".ogv", ".ts", ".webm",
        ".3gp", ".3g2"
    )
    /**
     * .mpeg, .3gp and .3g2 are in both the video and audio sets, so they match either media type.
     */
    private val audioExtensions = setOf(
        ".aac", ".mid", ".midi", ".mp3", ".mpeg", ".oga",
        ".opus", ".wav", ".weba", ".3gp", ".3g2"
    )
    // 세 집합의 합집합
    private val allExtensions = imageExtensions + videoExtensions + audioExtensions

    private val mediaTypeNames = setOf("audio", "image", "video")

    /**
     * [acceptTypes] 중에 주어진 [mediaType]에 해당하는 MIME 타입이나 확장자가 하나라도 포함되어 있는지 판별.
     *
     * @param acceptTypes HTML input `accept` 속성에서 파싱한 값 목록. 각 항목은 MIME 타입 또는 확장자 중 하나여야 한다.
     * @return 주어진 [mediaType]에 해당하는 MIME 타입이나 확장자가 하나라도 있으면 `true`, 그렇지 않으면 `false`.
     */
    fun acceptsMediaType(acceptTypes: Array<String>, mediaType: MediaType): Boolean {
        // 주어진 미디어 타입에 따른 MIME/확장자 판별 기준을 설정
        val (extensions, mediaTypeName) = when (mediaType) {
            MediaType.IMAGE -> imageExtensions to "image"
            MediaType.VIDEO -> videoExtensions to "video"
            MediaType.AUDIO -> audioExtensions to "audio"
        }

        // Entries are compared exactly as given, with no trimming or lowercasing, so "IMAGE/png"
        // or ".PNG" never match.
        for (type in acceptTypes) {
            // An entry containing a slash is always treated as a MIME type, even if it also has a
            // dot.
            if (type.contains("/")) {
                if (mediaTypeName == type.substringBefore("/")) {
                    // 주어진 미디어타입(image/video/audio)과 accept 속성 값의 미디어타입이 일치하면 확장자 필터는 불필요
                    return true
                }
            } else if (type.contains(".")) {
                if (extensions.contains(type)) {
                    return true
                }
            }
        }
        // An empty list, or entries with neither '/' nor '.', give false.
        return false
    }

    /**
     * [acceptTypes] 전체가 미디어 피커로 처리 가능한 MIME 타입/확장자 집합에 모두 포함되는지 판별
     *
     * @param acceptTypes HTML input `accept` 값들
     * @return 이미지/비디오/오디오 MIME 타입이나 그 확장자만 있으면 `true`. 그 외 MIME 타입이나 확장자가 하나라도 있으면 `false`.
     */
    fun acceptsOnlyMedia(acceptTypes: Array<String>): Boolean {
        for (type in acceptTypes) {
            when {
                type.contains("/") -> {
                    // MIME 타입: 주 타입이 image, video, audio인 경우만 허용
                    val category = type.substringBefore("/")
                    if (category !in mediaTypeNames) return false
                }
                type.contains(".") -> if (type !in allExtensions) return false
                else -> return false // /도 .도 없는 형식 문제인 경우 false
            }
        }
        return true
    }
}
