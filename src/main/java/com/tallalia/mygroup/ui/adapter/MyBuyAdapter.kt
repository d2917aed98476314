/*
 * Binds one row of the purchased-orders list. Header fields come from the item: the goods image,
 * the buyer avatar, group name, subject, order time, unit price and quantity. The status value
 * then picks the status text and which action views show. Every row registers the same six child
 * click ids whatever its status, so the hosting screen's child-click handler must tell the action
 * apart by view id.
 */
package com.tallalia.mygroup.ui.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.MyBuyed
import com.tallalia.mygroup.utils.CommonUtil

class MyBuyAdapter(datas: java.util.ArrayList<MyBuyed.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<MyBuyed.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: MyBuyed.DataBean.ListBean) {
        helper?.run{
            // Each comma-separated piece of images becomes one full URL. "a.jpg,b.jpg" gives two
            // entries, and only the first is shown. A string with no comma still gives one entry,
            // so imageList[0] exists for any non-null images.
            var imageList = mutableListOf<String?>()
            val images = item.images
            // images must not be null; the !! throws on null before any view is bound.
            for (str in images!!.split(",")) {
                imageList.add("https://media.example/" + str)
            }
            if (!TextUtils.isEmpty("https://media.example/" + imageList[0]))
                GlideApp.with(mContext).load(imageList[0]).into(getView<ImageView>(R.id.iv_goods_icon)!!)
            GlideApp.with(mContext).load("https://media.example/" + item.headimg).into(getView<ImageView>(R.id.civ_head_pic)!!)
            // Price and quantity are built by plain concatenation. base_price 9.9 and amount 3
            // show as "¥9.9" and "×3件".
            setText(R.id.tv_community_name, item.group_name).setText(R.id.tv_goods_name, item.subject)
                .setText(R.id.tv_order_time, CommonUtil.mills2Date(item.createtime.toString(),""))
                .setText(R.id.tv_card_price, "¥" + item.base_price).setText(R.id.tv_number, "×" + item.amount.toString() + "件")
            // 1 allows cancel and ticket info. 2 and 4 offer buy again and details. 5 adds invoice
            // handling. Status 0 shows no status and no actions, as the row layout does. Unlisted
            // values change no views, so a recycled row keeps its previous visibility.
            when (item.status) {
                0 -> {
                    setText(R.id.tv_order_status, "")
                    setVisible(R.id.tv_order_cancel,false)
                    setVisible(R.id.tv_ticket_info,false)
                    setVisible(R.id.tv_tickets_info,false)
                    setVisible(R.id.tv_buy_again,false)
                    setVisible(R.id.tv_order_details,false)
                    setVisible(R.id.tv_already_tic,false)
                }
                1 -> {
                    setText(R.id.tv_order_status, "交易进行中")
                    setVisible(R.id.tv_order_cancel,true)
                    setVisible(R.id.tv_ticket_info,true)
                    setVisible(R.id.tv_tickets_info,false)
                    setVisible(R.id.tv_buy_again,false)
                    setVisible(R.id.tv_order_details,false)
                    setVisible(R.id.tv_already_tic,false)
                }
                2 -> {
                    setText(R.id.tv_order_status, "支付成功")
                    setVisible(R.id.tv_order_cancel,false)
                    setVisible(R.id.tv_ticket_info,false)
                    setVisible(R.id.tv_tickets_info,false)
                    setVisible(R.id.tv_buy_again,true)
                    setVisible(R.id.tv_order_details,true)
                    setVisible(R.id.tv_already_tic,false)
                }
                4 -> {
                    setText(R.id.tv_order_status, "已发货")
                    setVisible(R.id.tv_order_cancel,false)
                    setVisible(R.id.tv_ticket_info,false)
                    setVisible(R.id.tv_tickets_info,false)
                    setVisible(R.id.tv_buy_again,true)
                    setVisible(R.id.tv_order_details,true)
                    setVisible(R.id.tv_already_tic,false)
                }
                5 -> {
                    setText(R.id.tv_order_status, "交易成功")
                    setVisible(R.id.tv_order_cancel,false)
                    setVisible(R.id.tv_ticket_info,false)
                    // tv_tickets_info and tv_already_tic are set here first, and the
                    // invoice_status branch below then decides their final state.
                    setVisible(R.id.tv_tickets_info,true)
                    setVisible(R.id.tv_buy_again,true)
                    setVisible(R.id.tv_order_details,true)
                    setVisible(R.id.tv_already_tic,false)
                    // invoice_status 0 and 1 both leave the invoice action visible and the label
                    // hidden. Any other value swaps the two and shows "已开票" in the label.
                    if(item.invoice_status==0){
                        setVisible(R.id.tv_tickets_info,true)
                        setVisible(R.id.tv_already_tic,false)
                    }else if(item.invoice_status==1){
                        setVisible(R.id.tv_tickets_info,true)
                        setVisible(R.id.tv_already_tic,false)
                        setText(R.id.tv_already_tic,"开票中")
                    }else{
                        setVisible(R.id.tv_tickets_info,false)
                        setVisible(R.id.tv_already_tic,true)
                        setText(R.id.tv_already_tic,"已开票")
                    }

                }
            }
            // These are registered on every bind, hidden or not. The ids must match the ones the
            // screen's child-click handler switches on, including cl.
            addOnClickListener(R.id.tv_ticket_info)
            addOnClickListener(R.id.tv_buy_again)
            addOnClickListener(R.id.tv_order_details)
            addOnClickListener(R.id.tv_tickets_info)
            addOnClickListener(R.id.tv_order_cancel)
            addOnClickListener(R.id.cl)

        }

    }

}
