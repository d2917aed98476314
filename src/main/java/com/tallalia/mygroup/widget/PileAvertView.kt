package com.tallalia.mygroup.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.utils.DisplayManager

/**
 * A row of round avatars, each overlapping the one before it.
 */
class PileAvertView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** Shows one avatar for each address in [urls], in their order. */
    fun setAvertImages(urls: List<String>) {
        removeAllViews()
        val size = DisplayManager.dip2px(28f)
        for ((i, url) in urls.withIndex()) {
            val avatar = CircleImageView(context)
            avatar.tag = url
            val params = LayoutParams(size, size)
            if (i > 0) params.leftMargin = -size / 3
            addView(avatar, params)
            GlideApp.with(context).load(url).into(avatar)
        }
    }
}
