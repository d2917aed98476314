// Stand-in for ImmersionBar (com.gyf.barlibrary), which no registry serves: the members this app calls, applied to
// the activity's window by the platform's own calls.
package com.gyf.barlibrary

import android.app.Activity
import android.view.View
import androidx.core.content.ContextCompat

class ImmersionBar private constructor(private val activity: Activity) {

    private var navigationBarColor = 0
    private var darkFont = false
    private var darkIcon = false

    companion object {
        @JvmStatic
        fun with(activity: Activity) = ImmersionBar(activity)
    }

    /** Makes the view [viewId] as tall as the status bar, so the content below starts under it. */
    fun statusBarView(viewId: Int): ImmersionBar {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        activity.findViewById<View>(viewId)?.let {
            it.layoutParams = it.layoutParams.apply { height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0 }
        }
        return this
    }

    fun navigationBarColor(colorRes: Int): ImmersionBar {
        navigationBarColor = colorRes
        return this
    }

    fun statusBarDarkFont(isDarkFont: Boolean, statusAlpha: Float): ImmersionBar {
        darkFont = isDarkFont
        return this
    }

    /** Whether the content is laid out under the bars; these screens keep them. */
    fun fullScreen(isFullScreen: Boolean): ImmersionBar = this

    /** Names these settings so a screen can go back to them; these screens don't. */
    fun addTag(tag: String): ImmersionBar = this

    fun navigationBarDarkIcon(isDarkIcon: Boolean, navigationAlpha: Float): ImmersionBar {
        darkIcon = isDarkIcon
        return this
    }

    fun init() {
        if (navigationBarColor != 0) activity.window.navigationBarColor = ContextCompat.getColor(activity, navigationBarColor)
        val flags = (if (darkFont) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0) or
            (if (darkIcon) View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR else 0)
        if (flags != 0) activity.window.decorView.systemUiVisibility = flags
    }
}
