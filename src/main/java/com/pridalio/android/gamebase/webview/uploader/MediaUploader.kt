/*
 * Serves the WebView file chooser from the system photo picker, or from a document picker when the
 * photo picker is unavailable. upload saves the callback, builds the chooser intent from the
 * page's params, adds their MIME types and starts one of the two intents. onActivityResult turns
 * the returned selection into the array given to the callback. No runtime permission is needed, so
 * the permission hook does nothing.
 */
package com.pridalio.android.gamebase.webview.uploader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.activity.result.contract.ActivityResultContracts
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.WebViewActivity
import com.pridalio.android.gamebase.webview3.getMimeTypes
import com.pridalio.android.gamebase.webview3.getResultUris

/**
 * 시스템 Photo Picker / 파일 선택기 업로드를 담당한다.
 */
internal class MediaUploader(
    context: Context,
    uploadListener: WebViewActivity.ActionCallback,
    permissionErrorListener: WebViewActivity.UrlCallback,
) : FileUploader(context, uploadListener, permissionErrorListener) {
    private var filePathCallback: ValueCallback<Array<Uri?>?>? = null
    /**
     * Kept so that createOpenDocumentIntent can reuse the MIME types already put on it.
     */
    private var chooserIntent: Intent? = null

    override fun upload(
        activity: Activity,
        uploads: ValueCallback<Array<Uri?>?>?,
        fileChooserParams: WebChromeClient.FileChooserParams?,
    ) {
        Logger.d(TAG3, "MediaUploader.upload()")
        filePathCallback = uploads
        chooserIntent = fileChooserParams?.createIntent()
        // An empty type list adds no extra, which leaves the chooser intent's own filter in place.
        fileChooserParams.getMimeTypes().toTypedArray()
            .takeIf { it.isNotEmpty() }
            ?.let { mimeTypes ->
                chooserIntent?.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            }

        val intent =
            if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(activity)) {
                Logger.i(TAG3, "photoPicker is available.")
                chooserIntent
            } else {
                Logger.i(TAG3, "photoPicker not available.")
                createOpenDocumentIntent()
            }
        // 38601 is the code matched in onActivityResult.
        activity.startActivityForResult(intent, 38601)
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // Photo Picker 또는 SAF 업로드 단계에서는 카메라 권한을 사용하지 않는다.
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        valueCallback: ValueCallback<Array<Uri?>?>?,
    ) {
        when (requestCode) {
            38601 -> {
                // A cancel or a missing result intent gives null to the callback, which ends the
                // chooser request.
                if (resultCode != Activity.RESULT_OK || intent == null) {
                    // 파일 선택 작업이 취소되었을 때 null 을 전달한다.
                    cancelUpload(valueCallback)
                    return
                }
                // clipData is passed along with the intent, so both multi-item and single-item
                // results reach getResultUris.
                val files = getResultUris(intent.clipData, resultCode, intent)
                valueCallback?.onReceiveValue(files)
                uploadListener.invoke()
            }
        }
    }

    private fun cancelUpload(valueCallback: ValueCallback<Array<Uri?>?>?) {
        valueCallback?.onReceiveValue(null)
        uploadListener.invoke()
    }

    private fun createOpenDocumentIntent(): Intent {
        val mimeTypes = chooserIntent?.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)

        return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            // CATEGORY_OPENABLE limits the results to documents that can be opened as a stream.
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"

            if (!mimeTypes.isNullOrEmpty()) {
                putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            }
        }
    }

    companion object {
        const val TAG3 = "MediaUploader"
    }
}
