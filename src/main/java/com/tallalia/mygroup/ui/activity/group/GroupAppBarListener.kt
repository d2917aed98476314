/*
 * App-bar state listener whose expanded, collapsed and remaining-state branches contain no
 * statements, so a state change has no effect.
 */
package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.widget.AppBarStateChangeListener
import com.google.android.material.appbar.AppBarLayout

/**
 * AppBar状态变化监听
 */
internal class GroupAppBarListener : AppBarStateChangeListener() {

    override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateChangeListener.State?) {
        // state is nullable, and a null state falls into the else branch.
        when (state) {
            State.EXPANDED -> {

            }
            State.COLLAPSED -> {

            }
            else -> {

            }
        }
    }
}
