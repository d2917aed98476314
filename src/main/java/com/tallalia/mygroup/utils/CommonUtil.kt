package com.tallalia.mygroup.utils

import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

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
     * The date of [time], seconds since 1970, in [pattern] ("yyyy-MM-dd HH:mm" when empty).
     */
    fun mills2Date(time: String, pattern: String): String {
        val seconds = time.toLongOrNull() ?: return ""
        return SimpleDateFormat(if (pattern.isEmpty()) "yyyy-MM-dd HH:mm" else pattern).format(Date(seconds * 1000))
    }

    fun removeSelfFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * Makes [dialog] as wide as the screen.
     */
    fun setDialogWidth(dialog: Dialog, context: Context) {
        dialog.window?.setLayout(context.resources.displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
