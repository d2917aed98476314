package com.tallalia.mygroup.utils

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CommonUtil {

    /**
     * Adds the image at [path] to the device's photo album; false when it can't.
     */
    fun saveImageToAlbum(context: Context, path: String): Boolean {
        val file = File(path)
        if (!file.exists()) return false
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        return context.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) }; true } ?: false
    }

    /**
     * [mills] (milliseconds since 1970, as text) in [pattern], or in yyyy-MM-dd HH:mm when no pattern is given.
     */
    fun mills2Date(mills: String, pattern: String): String =
        SimpleDateFormat(pattern.ifEmpty { "yyyy-MM-dd HH:mm" }, Locale.CHINA).format(Date(mills.toLong()))
}
