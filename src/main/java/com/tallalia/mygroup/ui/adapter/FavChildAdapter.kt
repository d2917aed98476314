/*
 * Binds one favorited good per row inside a group's nested list, showing its first image, name,
 * formatted time, current price, struck-through old price and comment count. The row sits in an
 * EasySwipeMenuLayout. Its cancel and share buttons report the row position through
 * ChildClickResult and then close the swipe menu. Tapping the content area opens the goods detail
 * screen.
 */
package com.tallalia.mygroup.ui.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.FavBean
import com.tallalia.mygroup.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.mygroup.utils.CommonUtil
import com.tallalia.mygroup.widget.commentwidget.EasySwipeMenuLayout

class FavChildAdapter(datas: List<FavBean.DataBean.FavoriteGoodsBean.ListBean>, layoutId: Int) : BaseQuickAdapter<FavBean.DataBean.FavoriteGoodsBean.ListBean, BaseViewHolder>(layoutId, datas) {


    private var clickResult: ChildClickResult? = null

    interface ChildClickResult {
        fun share(childPosition: Int)
        fun cancelFav(childPosition: Int)
    }

    fun setOnChildClick(clickResult: ChildClickResult) {
        this.clickResult = clickResult
    }

    override fun convert(helper: BaseViewHolder?, item: FavBean.DataBean.FavoriteGoodsBean.ListBean) {
        helper?.let {

            //img
            val imageList = ArrayList<String>()
            val images = item.images
            // images is a comma-separated list and only its first entry is loaded, so
            // "a.jpg,b.jpg" loads a.jpg. split always returns at least one element, so
            // imageList[0] exists even when images is empty, and the isEmpty check then skips the
            // load.
            val split = images.split(",")
            for (image in split) {
                imageList.add(image)
            }
            if (!TextUtils.isEmpty(imageList[0])) {
                GlideApp.with(mContext).load("https://media.example/${imageList[0]}")
                        .into(helper.getView<ImageView>(R.id.iv_goods_icon))
            }

            helper.setText(R.id.tv_goods_name, item.subject)
                    .setText(R.id.tv_order_time, CommonUtil.mills2Date(item.createtime.toString(), ""))
                    .setText(R.id.tv_goods_current_price, "¥" + item.vip_price)
            helper.setText(R.id.tv_goods_old_price, "¥" + item.price)
                    .setText(R.id.tv_goods_comment, item.comments.toString() + "评论")

            val tv_old_price = helper.getView<TextView>(R.id.tv_goods_old_price)
            val paint = tv_old_price.paint
            // Assigning flags replaces the paint's existing flags with strike-through plus
            // anti-aliasing, so the old price is drawn crossed out.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

            val tvCancel = helper.getView<TextView>(R.id.tv_fav_cancel)
            val tvShare = helper.getView<TextView>(R.id.tv_share)
            val es = helper.getView<EasySwipeMenuLayout>(R.id.es)
            helper.addOnClickListener(R.id.tv_fav_cancel)
            helper.addOnClickListener(R.id.tv_share)

            // Cancel reports the position at tap time and then closes the swipe menu; the menu is
            // reset even when no listener is set.
            tvCancel.setOnClickListener {
                clickResult?.let {
                    clickResult?.cancelFav(helper.position)
                }
                es.resetStatus()
            }

            // Share follows the same order as cancel: report the position first, then reset the
            // swipe menu.
            tvShare.setOnClickListener {
                clickResult?.let {
                    clickResult?.share(helper.position)
                }
                es.resetStatus()
            }

            val layoutC = helper.getView<RelativeLayout>(R.id.layout_c)
            // Taps on the content area open the goods detail with this good's gmid and message_id.
            layoutC.setOnClickListener {
                GoodsDetailsActivity.actionStart(mContext, item.gmid, item.message_id)
            }
        }
    }
}
