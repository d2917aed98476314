package com.tallalia.mygroup.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Rounds a picture's corners by [radius] pixels, except the corners [setExceptCorner] keeps square.
 */
class CornerTransform(context: Context, private val radius: Float) : BitmapTransformation() {

    private var exceptLeftTop = false
    private var exceptRightTop = false
    private var exceptLeftBottom = false
    private var exceptRightBottom = false

    fun setExceptCorner(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        exceptLeftTop = leftTop
        exceptRightTop = rightTop
        exceptLeftBottom = leftBottom
        exceptRightBottom = rightBottom
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width.toFloat()
        val height = toTransform.height.toFloat()
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(result)
        canvas.drawRoundRect(RectF(0f, 0f, width, height), radius, radius, paint)
        if (exceptLeftTop) canvas.drawRect(0f, 0f, radius, radius, paint)
        if (exceptRightTop) canvas.drawRect(width - radius, 0f, width, radius, paint)
        if (exceptLeftBottom) canvas.drawRect(0f, height - radius, radius, height, paint)
        if (exceptRightBottom) canvas.drawRect(width - radius, height - radius, width, height, paint)
        return result
    }

    private fun key() = "$ID$radius$exceptLeftTop$exceptRightTop$exceptLeftBottom$exceptRightBottom"

    override fun equals(other: Any?) = other is CornerTransform && other.key() == key()

    override fun hashCode() = key().hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key().toByteArray())
    }

    companion object {
        private const val ID = "com.tallalia.mygroup.utils.CornerTransform"
    }
}
