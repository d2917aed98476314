package com.tallalia.mygroup.utils

import com.tallalia.mygroup.app.App

object DisplayManager {

    private val metrics get() = App.context.resources.displayMetrics

    /**
     * The screen's width in pixels.
     */
    val screenWidth: Int?
        get() = metrics.widthPixels

    @JvmName("screenWidthPixels")
    fun getScreenWidth(): Int? = screenWidth

    fun dip2px(dpValue: Float): Int = (dpValue * metrics.density + 0.5f).toInt()
}
