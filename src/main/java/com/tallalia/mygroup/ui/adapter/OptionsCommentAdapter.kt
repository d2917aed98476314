package com.tallalia.mygroup.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.OptionsBean
import com.tallalia.mygroup.utils.CommonUtil

/**
 * The comments ("见解") on a topic: author, time, text and reply count; the delete mark shows on those the user may
 * delete. Taps on 回复 and on the delete mark go to the item-child click listener.
 */
class OptionsCommentAdapter(datas: ArrayList<OptionsBean.DataBean.OptionlistBean>, layoutId: Int) :
    BaseQuickAdapter<OptionsBean.DataBean.OptionlistBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder, item: OptionsBean.DataBean.OptionlistBean) {
        GlideApp.with(mContext).load("https://media.topics.example/" + item.avatar).into(helper.getView(R.id.civ_avatar))
        helper.setText(R.id.tv_name, item.username)
            .setText(R.id.tv_time, CommonUtil.unixTimeToDate(item.createtime.toLong()))
            .setText(R.id.tv_content, item.content)
            .setText(R.id.tv_reply, "回复 (" + item.commentcount + ")")
            .setGone(R.id.iv_identified, item.is_identified == 1)
            .setGone(R.id.iv_del, item.ismaster == 1 || item.isowner == 1 || item.issponsor == 1)
            .addOnClickListener(R.id.tv_reply)
            .addOnClickListener(R.id.iv_del)
    }
}
