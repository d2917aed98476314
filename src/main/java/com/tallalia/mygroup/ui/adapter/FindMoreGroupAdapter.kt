/*
 * Binds each nearby group to a row with its picture, name and member count.
 */
package com.tallalia.mygroup.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.VicinalGroupsBean

/**
 * The groups near the user: picture, name and member count.
 */
class FindMoreGroupAdapter(data: List<VicinalGroupsBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<VicinalGroupsBean.DataBean.ListBean, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder, item: VicinalGroupsBean.DataBean.ListBean) {
        // The picture path is appended to the media host; the member count gets 人, so 12 shows
        // "12人".
        GlideApp.with(mContext).load("https://media.example/" + item.headimg).into(helper.getView<ImageView>(R.id.iv_head))
        helper.setText(R.id.tv_group_name, item.groupname).setText(R.id.tv_group_member_count, "${item.membercount}人")
    }
}
