/*
 * Lets a web page's file chooser receive a photo taken with the device camera. upload checks that
 * a camera exists and saves the page's callback. It then either builds a FileProvider URI for a
 * new file in the app's external Pictures directory and starts the capture activity, or asks for
 * the CAMERA permission first, in which case onRequestPermissionsResult resumes the same path.
 * onActivityResult gives the saved photoUri to the callback, or on cancel delivers null and
 * deletes the empty file. The three fields carry state between these separate calls, so one upload
 * must run start to finish on the same instance.
 */
package com.pridalio.android.gamebase.webview.uploader

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.core.content.FileProvider
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.util.PermissionsUtil
import androidx.core.app.ActivityCompat
import com.pridalio.android.gamebase.webview.WebViewActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class CameraCaptureUploader(
    context: Context,
    uploadListener: WebViewActivity.ActionCallback,
    permissionErrorListener: WebViewActivity.UrlCallback,
) : FileUploader(
    context,
    uploadListener,
    permissionErrorListener,
) {
    /**
     * Saved by upload because onRequestPermissionsResult receives no callback but must still be
     * able to cancel the request.
     */
    private var filePathCallback: ValueCallback<Array<Uri?>?>? = null
    /**
     * The URI the camera app writes into, and the value reported to the page on success.
     */
    private var photoUri: Uri? = null
    /**
     * The file behind photoUri, kept so that a cancelled capture can delete it.
     */
    private var photoFile: File? = null

    override fun upload(activity: Activity, uploads: ValueCallback<Array<Uri?>?>?,  params: WebChromeClient.FileChooserParams?) {
        if (!hasCamera()) {
            Logger.d(TAG2, "CAMERA not exist")
            // The missing feature name goes through the same listener used for permission errors,
            // and the request then ends with null.
            permissionErrorListener.onResult(PackageManager.FEATURE_CAMERA_ANY)
            cancelUpload(uploads)
            return
        }

        Logger.d(TAG2, "CameraCaptureUploader.upload()")
        filePathCallback = uploads
        // When permission is missing, request code 10 must match the code checked in
        // onRequestPermissionsResult.
        if (hasCameraPermission(activity)) {
            photoUri = createPhotoUri(activity)
            if (photoUri == null) {
                Logger.w(TAG2, "external storage is currently not available.")
                cancelUpload(filePathCallback)
                return
            }
            launchCamera(activity, photoUri)
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 10)
        }
    }

    private fun hasCamera(): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }

    private fun createPhotoUri(context: Context): Uri? {
        // Names are unique only to the second, so two captures within one second reuse the same
        // file. The prefix lets onDismiss find these files later.
        val photoFileName = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val photoFileQualifiedName = FILE_NAME_PREFIX + photoFileName + ".jpg"
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return null
        }
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val file = File(dir, photoFileQualifiedName)
        Logger.d(TAG2, "create File " + file.absolutePath)
        // photoFile is set before the authority check, so it can point to a file even when this
        // method returns null.
        photoFile = file
        // Without a resolved FileProvider authority there is no URI, and upload cancels the
        // request.
        val authority = authority ?: return null
        return try {
            FileProvider.getUriForFile(context, authority, file)
        } catch (e: IllegalArgumentException) {
            Logger.w(TAG2, "Failed to create private image file: $e")
            null
        }
    }

    private fun hasCameraPermission(context: Context): Boolean {
        // The permission is only requested when containsPermission reports CAMERA. Otherwise
        // capture goes ahead at once.
        val isRequestedPermission = PermissionsUtil.containsPermission(context, Manifest.permission.CAMERA)
        if (!isRequestedPermission) {
            return true
        }
        val isGranted = PermissionsUtil.hasPermission(context, Manifest.permission.CAMERA)
        if (isGranted) {
            return true
        }
        return false
    }

    private fun cancelUpload(uploads: ValueCallback<Array<Uri?>?>?) {
        // A null value tells the WebView that the chooser ended with no file. uploadListener then
        // signals that the upload finished.
        uploads?.onReceiveValue(null)
        uploadListener.invoke()
    }

    private fun launchCamera(activity: Activity, photoURI: Uri?) {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        // Lets the camera app read and write the content URI so it can store the image there.
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(cameraIntent, 38602)
    }

    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            10 -> if (isPermissionGranted(grantResults)) {
                Logger.d(TAG2, "onRequestPermissionResult: cameraPermissionGranted!")
                // A fresh URI is made after the grant, so photoUri and photoFile point to a newly
                // timestamped file.
                photoUri = createPhotoUri(activity)
                launchCamera(activity, photoUri)
            } else {
                permissionErrorListener.onResult(Manifest.permission.CAMERA)
                cancelUpload(filePathCallback)
            }
        }
    }

    private fun isPermissionGranted(grantResults: IntArray): Boolean {
        // Only the first entry is checked, which matches the single CAMERA permission requested.
        return grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, valueCallback: ValueCallback<Array<Uri?>?>?) {
        when (requestCode) {
            // 38602 is the code used in launchCamera. Any other request code is ignored.
            38602 -> if (resultCode != Activity.RESULT_OK) {
                cancelUpload(valueCallback)
                // 임시 파일 삭제
                Logger.d(TAG2, "Upload cancel. remove temp file $photoUri")
                photoFile?.delete()
                photoFile = null
            } else {
                // The result Intent's data is not read, because the image sits at the URI passed
                // as EXTRA_OUTPUT.
                if (photoUri == null) {
                    valueCallback?.onReceiveValue(null)
                } else {
                    valueCallback?.onReceiveValue(arrayOf(photoUri))
                }
                uploadListener.invoke()
            }
        }
    }

    companion object {
        const val TAG2 = "CameraCaptureUploader"
    }
}
