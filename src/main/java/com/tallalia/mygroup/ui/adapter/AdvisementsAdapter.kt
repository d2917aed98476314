/*
 * Shows each advisement entry's user id as one line of text. The text is red when is_advise is 1
 * and black for any other value, so a row only turns red on that exact flag.
 */
package com.tallalia.mygroup.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.mvp.model.nettybean.AdvisementsBean

class AdvisementsAdapter(datas : List<AdvisementsBean.DataBean>, layoutId :Int):
    BaseQuickAdapter<AdvisementsBean.DataBean,BaseViewHolder>(layoutId,datas){
    override fun convert(helper: BaseViewHolder?, item: AdvisementsBean.DataBean) {
        helper?.setText(R.id.textview,item.user_id.toString())
        if (item.is_advise==1){
            helper?.setTextColor(R.id.textview,mContext.resources.getColor(R.color.Red))
        }else{
            helper?.setTextColor(R.id.textview,mContext.resources.getColor(R.color.black))
        }

    }
}
