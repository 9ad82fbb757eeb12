/*
 * Base for the WebView upload helpers. Subclasses start a chooser or capture in upload and finish
 * it through onRequestPermissionsResult and onActivityResult. They share the context, the two
 * listeners and the FileProvider authority, which is resolved once at construction. onDismiss runs
 * as an IO background job. It sweeps the app's external Pictures directory for files with
 * FILE_NAME_PREFIX and passes each to the media store or the media scanner, depending on the API
 * level.
 */
package com.pridalio.android.gamebase.webview.uploader

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.core.content.FileProvider
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util3.getProviderInfoCompat
import com.pridalio.android.gamebase.util2.BackgroundJobs
import com.pridalio.android.gamebase.webview.WebViewActivity
import com.pridalio.android.gamebase.webview3.copyToMediaStore
import com.pridalio.android.gamebase.webview3.scanFileWithMediaScanner
import kotlinx.coroutines.Dispatchers

abstract class FileUploader(
    val context: Context,
    val uploadListener: WebViewActivity.ActionCallback,
    val permissionErrorListener: WebViewActivity.UrlCallback,
) {
    abstract fun upload(activity: Activity, uploads: ValueCallback<Array<Uri?>?>?, params: WebChromeClient.FileChooserParams?)
    abstract fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, valueCallback: ValueCallback<Array<Uri?>?>?)
    /**
     * Resolved during construction. It is null when no FileProvider component is found, and
     * subclasses must handle that case.
     */
    val authority: String? = resolveAuthority(context)

    private fun resolveAuthority(context: Context): String? {
        // Looks up the provider registered under the exact androidx FileProvider class name in
        // this package.
        val cn = ComponentName(context, FileProvider::class.java)
        try {
            val pm = context.packageManager
            val provider: ProviderInfo = pm.getProviderInfoCompat(cn, PackageManager.GET_META_DATA)
            return provider.authority
        } catch (pnfe: PackageManager.NameNotFoundException) {
            Logger.e(TAG, "FileProvider not found in AndroidManifest.xml")
        }
        return null
    }

    fun onDismiss(context: Context) {
        Logger.d(TAG, "onDismiss()")
        BackgroundJobs.launch(Dispatchers.IO) {
            val isPermissionAvailable = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
            // Stops early when external storage is not mounted, since the Pictures directory
            // cannot be read then.
            if (!isPermissionAvailable) {
                Logger.w(TAG, "Media not mounted, can not access to External storage.")
                return@launch
            }
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return@launch
            // listFiles returns null when the path is not a directory or cannot be read. Both
            // cases end the job quietly.
            val files = dir.listFiles() ?: return@launch
            files
                .filter { file -> file.name.startsWith(FILE_NAME_PREFIX) }
                .forEach { cacheFile ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (authority == null) {
                            Logger.w(TAG, "FileProvider authority is null. Skip copy to mediaStore.")
                            return@forEach
                        }
                        if (copyToMediaStore(context, cacheFile, authority)) {
                            // 임시 파일 삭제
                            Logger.d(TAG, "Copy to mediaStore success. remove temp file " + cacheFile.name)
                            cacheFile.delete()
                        }
                    } else {
                        // Below Android 10 the file stays where it is and is only registered with
                        // the media scanner.
                        cacheFile.scanFileWithMediaScanner(context)
                    }
                }
        }
    }

    companion object {
        const val TAG = "FileUploader"
        /**
         * Also used in CameraCaptureUploader's file names, so onDismiss picks only files that
         * start with it.
         */
        const val FILE_NAME_PREFIX = "img_gamebase_"
    }
}
