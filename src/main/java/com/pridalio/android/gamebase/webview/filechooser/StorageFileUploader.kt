/*
 * Lets a web file chooser pick files through the system document picker: upload starts an
 * ACTION_OPEN_DOCUMENT intent with request code 38601, and onActivityResult matches that code,
 * passes the chosen URIs or null to the file path callback and then invokes the upload listener.
 * The callback is not stored here, so the caller must hand it to onActivityResult again.
 */
package com.pridalio.android.gamebase.webview.filechooser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.WebViewActivity
import com.pridalio.android.gamebase.webview.uploader.FileUploader
import com.pridalio.android.gamebase.webview3.getMimeTypes
import com.pridalio.android.gamebase.webview3.getResultUris

class StorageFileUploader(
    context: Context,
    uploadListener: WebViewActivity.ActionCallback,
    onShowPermissionError: WebViewActivity.UrlCallback) : FileUploader(context, uploadListener, onShowPermissionError) {

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {
        // 문서 피커는 (ActivityCompat.requestPermissions를 호출하지 않으므로) 권한 결과를 받을 일이 없다.
    }

    override fun upload(activity: Activity, filePathCallback: ValueCallback<Array<Uri?>?>?, fileChooserParams: WebChromeClient.FileChooserParams?) {
        Logger.d("FileUploader", "StorageUploader.upload()")

        val mimeTypes = fileChooserParams.getMimeTypes()
        // A null params object or any mode other than multiple leaves multiple selection off.
        val allowMultiple = fileChooserParams?.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE
        Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            // The wildcard type keeps every openable document visible unless EXTRA_MIME_TYPES
            // narrows it below.
            type = "*/*"

            if (mimeTypes.isNotEmpty()) {
                // accept 속성에서 얻은 MIME 타입이 있으면 문서 피커를 해당 타입으로 제한한다.
                putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
            }
            if (allowMultiple) {
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
        }.also {
            // 문서 피커 요청 코드
            activity.startActivityForResult(it, 38601)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        filePathCallback: ValueCallback<Array<Uri?>?>?) {

        // Results with any other request code are ignored and the callback is left unanswered.
        when (requestCode) {
            38601 -> {
                // A null intent counts as cancellation even when the result code is OK.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    val uris = getResultUris(intent.clipData, resultCode, intent)
                    filePathCallback?.onReceiveValue(uris)
                    uploadListener.invoke()
                } else {
                    // 취소되었거나 결과가 없으면 null을 전달한다.
                    filePathCallback?.onReceiveValue(null)
                    // The listener fires on both paths, so the caller learns the picker closed
                    // either way.
                    uploadListener.invoke()
                }
            }
        }
    }
}
