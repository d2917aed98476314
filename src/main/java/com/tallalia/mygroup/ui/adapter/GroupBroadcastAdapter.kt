package com.tallalia.mygroup.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.mvp.model.bean.GroupBroadcastListBean

/**
 * The strip of sub-group posts broadcast at the top of a group: one title a card.
 */
class GroupBroadcastAdapter(data: ArrayList<GroupBroadcastListBean.DataBean.ListBean>, layoutResId: Int) :
    BaseQuickAdapter<GroupBroadcastListBean.DataBean.ListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: GroupBroadcastListBean.DataBean.ListBean) {
        helper.setText(R.id.tv_title, item.title)
    }
}
