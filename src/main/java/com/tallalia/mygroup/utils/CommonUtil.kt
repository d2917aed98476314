package com.tallalia.mygroup.utils

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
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
     * Takes [view] out of its parent, so that it can be set into a dialog.
     */
    fun removeSelfFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * Makes [dialog] as wide as the screen of [activity].
     */
    fun setDialogWidth(dialog: Dialog, activity: Activity) {
        dialog.window?.setLayout(activity.resources.displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Makes [dialog] as wide and as tall as the screen of [activity].
     */
    fun setDialogHeightAndWidth(dialog: Dialog, activity: Activity) {
        val metrics = activity.resources.displayMetrics
        dialog.window?.setLayout(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * The date and time of a Unix time in seconds, e.g. 2024-04-19 12:13.
     */
    fun unixTimeToDate(time: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(time * 1000))

    /**
     * [mills] (milliseconds since 1970, as text) in [pattern], or in yyyy-MM-dd HH:mm when no pattern is given.
     */
    fun mills2Date(mills: String, pattern: String): String =
        SimpleDateFormat(pattern.ifEmpty { "yyyy-MM-dd HH:mm" }, Locale.CHINA).format(Date(mills.toLong()))
}
