package com.tallalia.mygroup.utils

import com.tallalia.mygroup.app.App

/**
 * Sizes of this device's screen, in pixels.
 */
object DisplayManager {

    private val metrics get() = App.context.resources.displayMetrics

    val screenWidth: Int? get() = metrics.widthPixels

    @JvmName("screenWidthInPixels")
    fun getScreenWidth(): Int? = screenWidth

    fun dip2px(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()
}
