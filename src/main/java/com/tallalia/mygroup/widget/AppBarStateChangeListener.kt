/*
 * Turns app bar scroll offsets into three states and reports only the changes to subclasses.
 */
package com.tallalia.mygroup.widget

import com.google.android.material.appbar.AppBarLayout

/**
 * Tells [onStateChanged] when the app bar becomes fully expanded, fully collapsed or in between.
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State { EXPANDED, COLLAPSED, IDLE }

    private var state = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val now = when {
            verticalOffset == 0 -> State.EXPANDED
            // With a totalScrollRange of 300, an offset of -300 is COLLAPSED and -120 is IDLE. A
            // null layout gives a range of 0, so any nonzero offset counts as collapsed.
            Math.abs(verticalOffset) >= (appBarLayout?.totalScrollRange ?: 0) -> State.COLLAPSED
            else -> State.IDLE
        }
        // Because state starts at IDLE, a first in-between offset is not reported.
        if (now != state) onStateChanged(appBarLayout, now)
        state = now
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout?, state: State?)
}
