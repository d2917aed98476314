/*
 * Binds each group a member belongs to, showing the picture and name only.
 */
package com.tallalia.mygroup.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.MemberDetailBean

/**
 * The groups a member is in: picture and name.
 */
class GroupListAdapter(data: ArrayList<MemberDetailBean.DataBean.GrouplistBean>, layoutId: Int) :
    BaseQuickAdapter<MemberDetailBean.DataBean.GrouplistBean, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder, item: MemberDetailBean.DataBean.GrouplistBean) {
        GlideApp.with(mContext).load("https://media.example/" + item.headimg).into(helper.getView<ImageView>(R.id.iv_group))
        helper.setText(R.id.tv_group_name, item.groupname)
    }
}
