package com.tallalia.mygroup.utils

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
}
