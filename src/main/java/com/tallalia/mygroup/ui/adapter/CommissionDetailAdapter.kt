/*
 * Binds one commission record per row: the promoted person's avatar and name, the commission with
 * a ¥ sign, and the time, read as milliseconds.
 */
package com.tallalia.mygroup.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.CommissionDetailBean
import com.tallalia.mygroup.utils.CommonUtil

//分销详情 adapter: one person the distributor promoted, when, and the commission
class CommissionDetailAdapter(datas: List<CommissionDetailBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<CommissionDetailBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: CommissionDetailBean.DataBean.ListBean) {
        // A null holder binds nothing, so that row keeps whatever it showed before.
        if (helper == null) return
        // The avatar path is appended to the media host to form the image address.
        GlideApp.with(mContext).load("https://media.example/" + item.avatar).into(helper.getView<ImageView>(R.id.civ_avatar))
        // A commission of "12.5" shows as "¥12.5". createtime becomes text and is parsed as
        // milliseconds, not seconds, then shown as MM/dd HH:mm.
        helper.setText(R.id.tv_name, item.username)
            .setText(R.id.tv_commission, "¥" + item.commission)
            .setText(R.id.tv_date, CommonUtil.mills2Date(item.createtime.toString(), "MM/dd HH:mm"))
    }
}
