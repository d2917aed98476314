/*
 * Binds one row per participant: seat number, name, like count, an accepted badge and four
 * optional text sections. A section is shown only when its text is non-empty. Taps on the like
 * icon go to the adapter's child-click listener, not to a handler in this class.
 */
package com.tallalia.mygroup.ui.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.mvp.model.nettybean.AllDeviceBean

class AllAdviceAdapter(datas : List<AllDeviceBean.DataBean.ListBean>,layoutId : Int):BaseQuickAdapter<AllDeviceBean.DataBean.ListBean,BaseViewHolder>(layoutId,datas){
    override fun convert(helper: BaseViewHolder?, item: AllDeviceBean.DataBean.ListBean) {
        helper?.setText(R.id.tv_seatnum,item.seat_no.toString())
        helper?.setText(R.id.tv_name,item.username)
        // The count is put in parentheses, so a count of 3 shows as "(3)".
        helper?.setText(R.id.tv_zan_num,"(${item.zan_count})")
        if (item.is_accept==1){
            helper?.setVisible(R.id.iv_az,true)
        }else{
            helper?.setVisible(R.id.iv_az,false)
        }
        // TextUtils.isEmpty treats both null and "" as empty. setGone(id, false) hides the layout
        // entirely, so no blank space is left. The text is only set when the section is shown, so
        // a hidden layout can still hold text from an earlier bind.
        if (TextUtils.isEmpty(item.advisement)){
            helper?.setGone(R.id.layout_advice,false)
        }else{
            helper?.setGone(R.id.layout_advice,true)
            helper?.setText(R.id.tv_advice_content,item.advisement)
        }
        if (TextUtils.isEmpty(item.help)){
            helper?.setGone(R.id.layout_help,false)
        }else{
            helper?.setGone(R.id.layout_help,true)
            helper?.setText(R.id.help_content,item.help)
        }
        if (TextUtils.isEmpty(item.change)){
            helper?.setGone(R.id.layout_change,false)
        }else{
            helper?.setGone(R.id.layout_change,true)
            helper?.setText(R.id.tv_change,item.change)
        }
        if (TextUtils.isEmpty(item.share)){
            helper?.setGone(R.id.layout_share,false)
        }else{
            helper?.setGone(R.id.layout_share,true)
            helper?.setText(R.id.tv_share,item.share)
        }
        // Registers the like icon for the adapter's item-child click callback, which receives this
        // row's position.
        helper?.addOnClickListener(R.id.iv_zan)
    }


}
