/*
 * A Glide transformation that draws the whole source bitmap as a rounded rectangle of the same
 * size. Equality, hash and disk cache key all depend only on the radius. This lets Glide's memory
 * and disk caches reuse results between instances with the same radius.
 */
package com.tallalia.mygroup.widget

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
 * Rounds a picture's corners by [radius] pixels; apply it after centerCrop.
 */
class GlideRoundTransform(context: Context, private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rect = RectF(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat())
        // The shader maps source pixels one-to-one onto the result; only the corners outside the
        // arcs stay unpainted.
        Canvas(result).drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        return result
    }

    /**
     * Two instances with the same radius are equal, so Glide treats them as the same
     * transformation.
     */
    override fun equals(other: Any?) = other is GlideRoundTransform && other.radius == radius

    /**
     * Kept consistent with equals: it uses the radius and the constant ID only.
     */
    override fun hashCode() = ID.hashCode() * 31 + radius

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // A radius of 8 gives the ID followed by "8" as the key bytes.
        messageDigest.update((ID + radius).toByteArray())
    }

    companion object {
        private const val ID = "com.tallalia.mygroup.widget.GlideRoundTransform"
    }
}
