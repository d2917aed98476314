/*
 * Inflates the publish menu's five entries and shows either all of them or only the first three,
 * depending on type. A tap closes the popup and passes the entry's position to the listener.
 */
package com.tallalia.mygroup.widget

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.core.BasePopupView
import com.tallalia.mygroup.R

/**
 * The publish menu: topic, event, private board (positions 0–2), then, for [type] 1, goods and live (3, 4).
 */
open class MainPopupView(activity: FragmentActivity, private val listener: popItemClickListener, private val type: Int) :
    BasePopupView(activity) {

    interface popItemClickListener {
        fun result(position: Int)
    }

    override fun getImplLayoutId(): Int = R.layout.popup_main

    override fun onCreate() {
        // The order of this list fixes the positions 0–4 that the listener receives.
        val items = listOf(R.id.tv_pop_topic, R.id.tv_pop_event, R.id.tv_pop_board, R.id.tv_pop_goods, R.id.tv_pop_live)
        items.forEachIndexed { position, id ->
            val item = findViewById<View>(id)
            // Only type 1 shows positions 3 and 4; any other type hides them.
            item.visibility = if (type == 1 || position < 3) View.VISIBLE else View.GONE
            item.setOnClickListener {
                // The popup is dismissed before the listener runs, so the listener may open other
                // screens or popups.
                dismiss()
                listener.result(position)
            }
        }
    }
}
