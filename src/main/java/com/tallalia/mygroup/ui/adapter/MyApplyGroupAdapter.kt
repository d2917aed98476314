/*
 * Binds each of the user's join applications to a row with the group picture, name, fee and state.
 * The pay button shows only where the application has been agreed.
 */
package com.tallalia.mygroup.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.MyApplyGroupBean

/** One of the user's applications: the group, its fee and the state; 去支付 (bt_type) once agreed. */
class MyApplyGroupAdapter(datas: List<MyApplyGroupBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<MyApplyGroupBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: MyApplyGroupBean.DataBean.ListBean) {
        if (helper == null) return
        GlideApp.with(mContext).load("https://media.example/" + item.headimg).into(helper.getView<ImageView>(R.id.iv_head))
        // State 0 is 审核中, 1 未通过, 2 已通过 and 3 已加入; any other value, e.g. 4, shows 已过期. bt_type is
        // visible only for state 2, and its taps go to the item-child click listener.
        helper.setText(R.id.tv_groupname, item.groupname)
            .setText(R.id.tv_price, item.price)
            .setText(R.id.tv_state, when (item.state) { 0 -> "审核中" 1 -> "未通过" 2 -> "已通过" 3 -> "已加入" else -> "已过期" })
            .setGone(R.id.bt_type, item.state == 2)
            .addOnClickListener(R.id.bt_type)
    }
}
