/*
 * An ImageView clipped to a rectangle with 10dp rounded corners through its outline,
 * centre-cropping the image.
 */
package com.tallalia.mygroup.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.tallalia.mygroup.utils.DisplayManager

/**
 * An image with corners rounded by 10dp.
 */
class Round10ImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    init {
        scaleType = ScaleType.CENTER_CROP
        outlineProvider = object : ViewOutlineProvider() {
            // The radius is recomputed from display density on each outline request: at density 3,
            // 10dp gives 30.5, which truncates to 30 pixels.
            override fun getOutline(view: View, outline: Outline) =
                outline.setRoundRect(0, 0, view.width, view.height, DisplayManager.dip2px(10f).toFloat())
        }
        // Required for the outline to clip the image, not just shape its shadow.
        clipToOutline = true
    }
}
