/*
 * Binds one invited distributor per row: avatar, name, commission with a ¥ sign, and a count of
 * the people they promoted that can be tapped.
 */
package com.tallalia.mygroup.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.CommissionBean

//分销级列表 adapter: one distributor the user invited, with the people they promoted and the commission they earned
class CommissionListAdapter(datas: List<CommissionBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<CommissionBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: CommissionBean.DataBean.ListBean) {
        if (helper == null) return
        GlideApp.with(mContext).load("https://media.example/" + item.avatar).into(helper.getView<ImageView>(R.id.civ_avatar))
        // A num of 3 shows as "3人"; the commission is prefixed with ¥.
        helper.setText(R.id.tv_name, item.username)
            .setText(R.id.tv_commission, "¥" + item.commission)
            .setText(R.id.tv_renshu, item.num.toString() + "人")
        // Taps on the count go to the item-child click listener set by the adapter's owner, not to
        // the row's item click.
        helper.addOnClickListener(R.id.tv_renshu)
    }
}
