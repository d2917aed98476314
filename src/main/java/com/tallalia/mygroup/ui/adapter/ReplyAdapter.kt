/*
 * Binds each reply on a join request to a row with the writer's name and the text.
 */
package com.tallalia.mygroup.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.mvp.model.bean.ReplyList

/** One reply on a join request: who wrote it and what. */
class ReplyAdapter(datas: ArrayList<ReplyList.DataBean.ReplylistBean>, layoutId: Int) :
    BaseQuickAdapter<ReplyList.DataBean.ReplylistBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: ReplyList.DataBean.ReplylistBean) {
        // The safe calls skip binding entirely when the holder is null.
        helper?.setText(R.id.tv_name, item.username)?.setText(R.id.tv_content, item.content)
    }
}
