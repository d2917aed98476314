/*
 * Binds one promotion row: a rounded, center-cropped poster loaded from a fixed CDN prefix, plus
 * text for title, price, commission, promotion count and total commission earned. The share text
 * and share icon are registered as child click targets. Taps on them go to the item-child click
 * listener the caller sets on the adapter and are not handled here.
 */
package com.tallalia.mygroup.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.MyPromotionBean
import com.tallalia.mygroup.widget.GlideRoundTransform

//获取我的推广 item 列表 adapter
class MyPromotionAdapter(
    datas: ArrayList<MyPromotionBean.DataBean.ListBean>,
    layoutId: Int
) : BaseQuickAdapter<MyPromotionBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: MyPromotionBean.DataBean.ListBean) {
        if (helper == null) return

        // Center crop comes before GlideRoundTransform with radius 5, so the corners are rounded
        // on the already cropped image.
        val options = RequestOptions().centerCrop().transform(mContext.let {
            GlideRoundTransform(it, 5)
        })
        GlideApp.with(mContext)
            .load("https://cdn.example/" + item.image)
            .apply(options)
            .into(helper.getView<ImageView>(R.id.iv_col_poster))

        helper.setText(R.id.tv_title,item.title)
            .setText(R.id.tv_money,"原价 ¥ " + item.price+"/人")
            .setText(R.id.tv_yongjin,"佣金 ¥ "+item.commission+"/人")
            .setText(R.id.tv_recommend_people,"累计推广："+item.num+"人")
            .setText(R.id.tv_money_obtain,"获得总佣金：￥"+item.obtain_commission)
        helper.addOnClickListener(R.id.tv_share_into)
        helper.addOnClickListener(R.id.iv_list_share)

    }
}
