/*
 * Shared singleton item-click listener for BaseQuickAdapter whose onItemClick ignores the adapter,
 * view and position, so item taps have no effect.
 */
package com.tallalia.mygroup.ui.activity.group

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal object NoOpItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        // noop
    }
}
