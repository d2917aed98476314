/*
 * Binds one recommended goods row: a square poster sized to a third of the usable screen width,
 * plus the title, VIP price and regular price.
 */
package com.tallalia.mygroup.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.FavBean
import com.tallalia.mygroup.utils.CornerTransform
import com.tallalia.mygroup.utils.DisplayManager

class MyRecommendGoodsAdapter(
    datas: ArrayList<FavBean.DataBean.GoodsBean>,
    layoutId: Int
) : BaseQuickAdapter<FavBean.DataBean.GoodsBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: FavBean.DataBean.GoodsBean) {
        if (helper == null) return

        val iv_poster = helper.getView<ImageView>(R.id.iv_poster)
        val transformation =
            CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
        transformation.setExceptCorner(false, false, true, true)
        // Three columns share the width left after 50 dp of margins; e.g. with a 1080 px screen
        // and dip2px(50F) giving 150, each side is 310 px, used for both width and height.
        val mWidth = (DisplayManager.getScreenWidth() - DisplayManager.dip2px(50F)) / 3
        val imageParams = iv_poster
            .layoutParams as LinearLayout.LayoutParams
        imageParams.width = mWidth
        imageParams.height = mWidth
        iv_poster.setLayoutParams(imageParams)
        val images = item.images

        // images holds a comma-separated list, and only its first entry is loaded as the poster.
        var arrs = images.split(",")
        GlideApp.with(mContext)
            .load("https://cdn.example/" + arrs[0])
            .transform(transformation)
            .into(iv_poster)
        helper.setText(R.id.tv_title,item.subject)
            .setText(R.id.tv_vip,"¥ "+item.vip_price)
            .setText(R.id.tv_money,"¥ "+item.price)
    }
}
