/*
 * Turns file-chooser results into URIs and file paths, builds MIME-type lists for a chooser
 * intent, and copies or registers captured images with the media store. getResultUris prefers
 * multi-select ClipData over the single result parsed by WebChromeClient. getFilePathFromUri sorts
 * a URI by document authority or scheme and resolves most cases through queryDataColumn.
 * copyToMediaStore relies on copyUriToUri, whose negative return marks a stream that could not be
 * opened.
 */
package com.pridalio.android.gamebase.webview3

import android.content.ClipData
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.webkit.WebChromeClient
import androidx.core.content.FileProvider
import com.pridalio.android.gamebase.base.log.Logger
import java.io.File
import java.io.IOException

/**
 * These checks compare only the URI authority against fixed provider names.
 */
private fun isExternalStorageDocument(uri: Uri): Boolean {
    return "com.android.externalstorage.documents" == uri.authority
}

private fun isGooglePhotosUri(uri: Uri): Boolean {
    return "com.google.android.apps.photos.content" == uri.authority
}

private fun isMediaDocument(uri: Uri): Boolean {
    return "com.android.providers.media.documents" == uri.authority
}

private fun isDownloadsDocument(uri: Uri): Boolean {
    return "com.android.providers.downloads.documents" == uri.authority
}

/**
 * Returns the "_data" value of the first row, or null for null arguments, a null cursor or no
 * rows. The cursor is closed in every case, including when getColumnIndexOrThrow throws because
 * the column is missing.
 */
private fun queryDataColumn(context: Context?, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
    if (context == null || uri == null) {
        return null
    }
    val dataColumn = "_data"
    val projection = arrayOf(dataColumn)
    var cursor: Cursor? = null
    try {
        cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
        cursor ?: return null
        if (!cursor.moveToFirst()) {
            return null
        }
        val columnIdx = cursor.getColumnIndexOrThrow(dataColumn)
        return cursor.getString(columnIdx)
    } finally {
        cursor?.close()
    }
}

fun getFilePathFromUri(context: Context?, uri: Uri?): String? {
    if (context == null || uri == null) {
        return null
    }
    if (DocumentsContract.isDocumentUri(context, uri)) {
        if (isExternalStorageDocument(uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            // Example: document id "primary:DCIM/a.jpg" becomes the external storage root plus
            // "/DCIM/a.jpg". Non-primary volumes fall through and the method returns null.
            val split = docId.split(":").toTypedArray()
            if (split[0].equals("primary", ignoreCase = true)) {
                return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            }
        } else if (isDownloadsDocument(uri)) {
            val id = DocumentsContract.getDocumentId(uri)
            // Download ids that are not numeric give null instead of a failed parse.
            val numericId = id.toLongOrNull() ?: return null
            val contentUri = ContentUris.withAppendedId(
                Uri.parse("content://downloads/public_downloads"), numericId
            )
            return queryDataColumn(context, contentUri, null, null)
        } else if (isMediaDocument(uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            val split = docId.split(":").toTypedArray()
            val type = split[0]
            var contentUri: Uri? = null
            // Types other than image, video or audio leave contentUri null, so queryDataColumn
            // returns null.
            when (type) {
                "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            }
            return queryDataColumn(context, contentUri, "_id=?", arrayOf(split[1]))
        }
    } else if ("content".equals(uri.scheme, ignoreCase = true)) {
        return if (isGooglePhotosUri(uri)) {
            // For this authority the last path segment is returned as the result, and no query is
            // made.
            uri.lastPathSegment
        } else {
            queryDataColumn(context, uri, null, null)
        }
    } else if ("file".equals(uri.scheme, ignoreCase = true)) {
        return uri.path
    }
    return null
}

/**
 * Keeps one entry per clip item in order, including items whose uri is null.
 */
private fun getUrisFromClipData(clipData: ClipData): Array<Uri?> {
    val result = ArrayList<Uri?>()
    val count = clipData.itemCount
    for (i in 0 until count) {
        val uri = clipData.getItemAt(i).uri
        result.add(uri)
    }
    return result.toTypedArray()
}

private fun parseResultUris(resultCode: Int, data: Intent?): Array<Uri?>? {
    return WebChromeClient.FileChooserParams.parseResult(resultCode, data)
}

fun getResultUris(clipData: ClipData?, resultCode: Int, data: Intent?): Array<Uri?>? {
    return if (clipData != null) {
        getUrisFromClipData(clipData)
    } else { // data may be null
        parseResultUris(resultCode, data)
    }
}

/**
 * Inserts a pending image row named after the file, copies the bytes through the FileProvider URI,
 * then clears IS_PENDING. Any failure returns false, and the inserted row stays pending.
 */
fun copyToMediaStore(context: Context, file: File, fileProviderAuthority: String): Boolean {
    val resolver = context.applicationContext.contentResolver
    val values = ContentValues()
    val mediaStoreUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
    values.put(MediaStore.Images.Media.IS_PENDING, 1)
    val imageUri = resolver.insert(mediaStoreUri, values) ?: return false
    val fileUri = FileProvider.getUriForFile(context, fileProviderAuthority, file) ?: return false
    try {
        val bytesWritten = fileUri.copyUriToUri(context, imageUri)
        // A negative count means copyUriToUri could not open one of the streams.
        if (bytesWritten < 0) return false
        values.clear()
        values.put(MediaStore.Images.Media.IS_PENDING, 0)
        resolver.update(imageUri, values, null, null)
        return true
    } catch (e: Exception) {
        Logger.w("CameraCaptureUploader", "failed to copy to MediaStore : " + e.message)
        return false
    }
}

private fun getIntentMimeTypes(fileChooserParams: WebChromeClient.FileChooserParams): Array<String>? {
    val intent = fileChooserParams.createIntent()
    return intent?.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)
}

/**
 * Intent MIME types win over acceptTypes, which in turn win over an empty array. acceptTypes is
 * also passed separately so the ".hwp" extension check still sees the page's original list.
 */
fun WebChromeClient.FileChooserParams?.getMimeTypes(): List<String> {
    if (this == null) {
        return emptyList()
    }
    val acceptTypes = this.acceptTypes
    val intentMimeTypes = getIntentMimeTypes(this)
    return normalizeMimeTypes(
        intentMimeTypes ?: acceptTypes ?: arrayOf(),
        acceptTypes
    )
}

fun normalizeMimeTypes(nativeMimeTypes: Array<String>, webAcceptTypes: Array<String>): List<String> {
    val result = nativeMimeTypes
        .map { mime ->
            if (mime == "audio/wav") {
                "audio/x-wav"
            } else {
                mime
            }
        }
        .toMutableList()
    if (webAcceptTypes.contains(".hwp")) {
        result.add("application/x-hwp")
    }
    return result.toList()
}

fun File.scanFileWithMediaScanner(context: Context) {
    // A null MIME type leaves the type to the scanner. The completion callback only logs the
    // outcome.
    MediaScannerConnection.scanFile(
        context,
        arrayOf(this.toString()),
        null
    ) { path: String, uri: Uri? ->
        if (uri != null) {
            Logger.i("CameraCaptureUploader", "Scanned $path -> $uri: Success")
        } else {
            Logger.w("CameraCaptureUploader", "Scanned $path: Failed")
        }
    }
}

@Throws(IOException::class)
fun Uri.copyUriToUri(context: Context, outputUri: Uri): Long {
    val resolver = context.applicationContext.contentResolver
    val outputStream = resolver.openOutputStream(outputUri)
    val inputStream = resolver.openInputStream(this)
    if (inputStream == null) {
        return -1
    }
    if (outputStream != null) {
        inputStream.use { input ->
            outputStream.use { output ->
                return input.copyTo(output)
            }
        }
    }
    // This point is reached only when the output stream is null.
    inputStream.close()
    return -1
}
