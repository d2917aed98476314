/*
 * Binds one promotion detail row: user name, commission, a MM/dd HH:mm time from createtime, the
 * avatar from a fixed CDN prefix and a settlement status label. The status checks only whether
 * state equals 1. Every other value, including 0 or an unexpected code, shows the second label.
 */
package com.tallalia.mygroup.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.MyPromotionDetailBean
import com.tallalia.mygroup.utils.CommonUtil

//获取我的推广 item 列表 adapter
class MyPromotionDetailAdapter(
    datas: ArrayList<MyPromotionDetailBean.DataBean.ListBean>,
    layoutId: Int
) : BaseQuickAdapter<MyPromotionDetailBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: MyPromotionDetailBean.DataBean.ListBean) {
        if (helper == null) return

        helper.setText(R.id.tv_name,item.username)
            .setText(R.id.tv_commission,item.commission.toString())
            .setText(R.id.tv_date,CommonUtil.mills2Date(item.createtime.toString(),"MM/dd HH:mm"))
        GlideApp.with(mContext)
            .load("https://cdn.example/" + item.avatar)
            .into(helper.getView<ImageView>(R.id.iv_header))
        // State 1 gets the pending label in purple. Text and color are set in both branches so a
        // reused holder never keeps the other row's label.
        if (item.state == 1) {
            helper.setText(R.id.tv_duizhang, "待结算")
            helper.setTextColor(
                R.id.tv_duizhang,
                mContext.getResources().getColor(R.color.purple)
            );
        } else {
            helper.setText(R.id.tv_duizhang, "已结算");
            helper.setTextColor(R.id.tv_duizhang, mContext.getResources().getColor(R.color.color_66));
        }
    }
}
