// Stand-in for Luban (top.zibin.luban), the image compressor, which no registry serves: the members this app calls.
// Each picture loaded is written into the target folder as a JPEG at quality 60; a picture larger than the ignoreBy
// size (KB) is also scaled down, halving until its longer side is at most 1280 pixels.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.IOException
import java.util.UUID

class Luban private constructor() {

    companion object {
        fun with(context: Context) = Builder(context)
    }

    class Builder(context: Context) {
        private var targetDir = context.cacheDir.absolutePath
        private var ignoreSize = 100
        private val paths = ArrayList<String>()

        fun setTargetDir(dir: String): Builder {
            targetDir = dir
            return this
        }

        fun load(path: String): Builder {
            paths.add(path)
            return this
        }

        fun ignoreBy(size: Int): Builder {
            ignoreSize = size
            return this
        }

        /** The compressed copies, in the order loaded. */
        fun get(): List<File> = paths.map { compress(it) }

        private fun compress(path: String): File {
            val options = BitmapFactory.Options()
            if (File(path).length() > ignoreSize * 1024L) {
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, options)
                options.inSampleSize = 1
                while (maxOf(options.outWidth, options.outHeight) / options.inSampleSize > 1280) options.inSampleSize *= 2
                options.inJustDecodeBounds = false
            }
            val bitmap = BitmapFactory.decodeFile(path, options) ?: throw IOException("not a picture: $path")
            val target = File(targetDir, UUID.randomUUID().toString() + ".jpg")
            target.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
            return target
        }
    }
}
