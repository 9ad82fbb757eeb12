package com.pridalio.android.gamebase.webview.filechooser

import android.content.Context
import android.webkit.WebChromeClient
import com.pridalio.android.gamebase.webview.WebViewActivity
import com.pridalio.android.gamebase.webview.uploader.CameraCaptureUploader
import com.pridalio.android.gamebase.webview.uploader.FileUploader
import com.pridalio.android.gamebase.webview.uploader.MediaUploader

class FileUploaderFactory {
    companion object {
        /**
         * Branch order matters. Null params come first, then capture, then a media-only accept
         * list. So capture wins even if accept lists only documents.
         */
        fun createUploader(
            context: Context,
            fileChooserParams: WebChromeClient.FileChooserParams?,
            uploadListener: WebViewActivity.ActionCallback,
            onShowPermissionError: WebViewActivity.UrlCallback
        ): FileUploader {
            // An empty accept list counts as media-only, because acceptsOnlyMedia returns true for
            // it. Such input goes to the media picker, not StorageFileUploader.
            return when {
                // `FileChooserParams`가 없으면 문서 피커(StorageFileUploader)를 사용한다.
                fileChooserParams == null -> StorageFileUploader(context, uploadListener, onShowPermissionError)

                // `capture`를 받았다면 `accept` 값과 무관하게 카메라 캡처를 우선한다.
                fileChooserParams.isCaptureEnabled -> CameraCaptureUploader(context, uploadListener, onShowPermissionError)

                // `capture` 없이 `accept`가 전부 미디어 타입(`audio`, `image`, `video`)이거나 그 확장자일 때는 미디어 피커로.
                // 그 외에는 문서 피커(StorageFileUploader)로 보낸다.
                FileAcceptTypes.acceptsOnlyMedia(fileChooserParams.acceptTypes) -> MediaUploader(context, uploadListener, onShowPermissionError)

                else -> StorageFileUploader(context, uploadListener, onShowPermissionError)
            }
        }
    }
}
