package com.tallalia.mygroup.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.GroupLivesBean
import com.tallalia.mygroup.utils.CommonUtil

/**
 * The lives of a group: picture, title, state and start time, with the sign-up list (tv_signed_list) and, for an
 * ended live, its delete button (tv_del_live).
 */
class GroupMessages_LiveAdapter(data: List<GroupLivesBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<GroupLivesBean.DataBean.ListBean, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder, item: GroupLivesBean.DataBean.ListBean) {
        GlideApp.with(mContext).load("https://media.example/" + item.headimg).into(helper.getView<ImageView>(R.id.iv_live))
        helper.setText(R.id.tv_live_name, item.name)
            .setText(R.id.tv_live_state, if (item.state == 2) "直播中" else "已结束")
            .setText(R.id.tv_live_time, CommonUtil.mills2Date((item.createtime * 1000).toString(), "yyyy/MM/dd HH:mm"))
            .setGone(R.id.tv_del_live, item.state == 3)
            .addOnClickListener(R.id.tv_signed_list)
            .addOnClickListener(R.id.tv_del_live)
    }
}
