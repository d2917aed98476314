package com.tallalia.mygroup.widget

import androidx.fragment.app.FragmentActivity

/**
 * The publish menu for members who run no group: topic, event and private board (positions 0–2).
 */
class MainPopup2View(activity: FragmentActivity, listener: popItemClickListener) :
    MainPopupView(activity, object : MainPopupView.popItemClickListener {
        override fun result(position: Int) = listener.result(position)
    }, 2) {

    interface popItemClickListener {
        fun result(position: Int)
    }
}
