package com.tallalia.mygroup.widget.togglebutton

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * An on/off switch that reports each change to its [OnToggleChanged].
 */
class ToggleButton(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs) {

    fun interface OnToggleChanged {
        fun onToggle(on: Boolean)
    }

    fun setOnToggleChanged(listener: OnToggleChanged) {
        setOnCheckedChangeListener { _, on -> listener.onToggle(on) }
    }
}
