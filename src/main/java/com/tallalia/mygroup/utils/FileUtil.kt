package com.tallalia.mygroup.utils

import android.graphics.Bitmap
import com.tallalia.mygroup.app.App
import java.io.File

object FileUtil {

    /**
     * The app's picture folder, with a trailing slash; made when missing.
     */
    fun getPath(): String {
        val dir = File(App.context.getExternalFilesDir(null) ?: App.context.filesDir, "images")
        dir.mkdirs()
        return dir.absolutePath + "/"
    }

    fun copy(source: File, target: File) {
        source.copyTo(target, true)
    }

    /**
     * Writes [bitmap] as a PNG to [filePath]; false when there is no bitmap.
     */
    fun bitmapToFile(filePath: String, bitmap: Bitmap?, quality: Int): Boolean {
        if (bitmap == null) return false
        File(filePath).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, quality, it) }
        return true
    }
}
