package com.tallalia.mygroup.widget.commentwidget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A row whose menu (its first child) lies under its content (its last child) until the row is opened.
 */
class EasySwipeMenuLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /** Closes the menu: the content covers it again. */
    fun resetStatus() {
        if (childCount > 0) getChildAt(childCount - 1).translationX = 0f
    }
}
