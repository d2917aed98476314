/*
 * Binds each group under a label to a row with its picture, name and member count.
 */
package com.tallalia.mygroup.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.LabelBean

/**
 * The groups of a label: picture, name and member count.
 */
class LabelAdapter(data: List<LabelBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<LabelBean.DataBean.ListBean, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder, item: LabelBean.DataBean.ListBean) {
        // The picture path is appended to the media host; a membercount of 8 shows as "8人".
        GlideApp.with(mContext).load("https://media.example/" + item.headimg).into(helper.getView<ImageView>(R.id.iv_head))
        helper.setText(R.id.tv_group_name, item.groupname).setText(R.id.tv_group_member_count, "${item.membercount}人")
    }
}
