// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: a popup holding the view of getImplLayoutId(),
// shown in a PopupWindow below its anchor view, or centred when it has none.
package com.lxj.xpopup.core

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

abstract class BasePopupView(context: Context) : FrameLayout(context) {

    var atView: View? = null
    var offsetX = 0
    var hasShadowBg = true
    private var window: PopupWindow? = null

    protected abstract fun getImplLayoutId(): Int

    /** Called once, after the popup's view is inflated. */
    protected open fun onCreate() {
    }

    fun show(): BasePopupView {
        if (childCount == 0) {
            View.inflate(context, getImplLayoutId(), this)
            onCreate()
        }
        val popup = PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(if (hasShadowBg) 0x80000000.toInt() else Color.TRANSPARENT))
        val anchor = atView
        if (anchor != null) popup.showAsDropDown(anchor, offsetX, 0) else popup.showAtLocation(rootView, Gravity.CENTER, 0, 0)
        window = popup
        return this
    }

    fun dismiss() {
        window?.dismiss()
    }
}
