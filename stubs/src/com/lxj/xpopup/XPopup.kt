// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the builder that places a custom popup.
package com.lxj.xpopup

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BasePopupView

/**
 * Keeps only the anchor, shadow and horizontal offset, which asCustom copies straight onto the
 * popup view.
 */
class XPopup {

    class Builder(context: Context?) {
        private var atView: View? = null
        private var hasShadowBg = true
        private var offsetX = 0

        fun atView(view: View) = apply { atView = view }

        fun hasShadowBg(hasShadowBg: Boolean) = apply { this.hasShadowBg = hasShadowBg }

        fun offsetX(offsetX: Int) = apply { this.offsetX = offsetX }

        fun asCustom(popupView: BasePopupView): BasePopupView {
            popupView.atView = atView
            popupView.hasShadowBg = hasShadowBg
            popupView.offsetX = offsetX
            return popupView
        }
    }
}
