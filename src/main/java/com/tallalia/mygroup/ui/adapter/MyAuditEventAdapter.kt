/*
 * Binds each post awaiting audit to a row with its kind, title, and author with group.
 */
package com.tallalia.mygroup.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.mvp.model.bean.MyAuditEventBean

/** A post awaiting audit: its kind (1 topic, 2 event, 5 board), title, author and group. */
class MyAuditEventAdapter(datas: List<MyAuditEventBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<MyAuditEventBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: MyAuditEventBean.DataBean.ListBean) {
        // An unknown category leaves the kind label empty. Author "A" in group "B" shows as "A ·
        // B". A null holder binds nothing.
        helper?.setText(R.id.tv_type, when (item.category) { 1 -> "话题" 2 -> "活动" 5 -> "牌局" else -> "" })
            ?.setText(R.id.tv_title, item.title)
            ?.setText(R.id.tv_name, "${item.username} · ${item.groupname}")
    }
}
