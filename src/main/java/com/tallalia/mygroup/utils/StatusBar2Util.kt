package com.tallalia.mygroup.utils

import android.app.Activity
import android.content.Context
import android.view.View

object StatusBar2Util {

    /**
     * Dark status-bar icons over a light, see-through status bar.
     */
    fun darkMode(activity: Activity) {
        activity.window.statusBarColor = android.graphics.Color.TRANSPARENT
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Moves [view] below the status bar that darkMode lays the content under.
     */
    fun setPadding(context: Context, view: View) {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }
}
