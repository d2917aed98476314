/*
 * Lists question and answer pairs, each with a fixed prefix. A tap on the row's checkbox goes to
 * the adapter's child-click listener.
 */
package com.tallalia.mygroup.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.mvp.model.nettybean.NextQusBean

class AnswerAdapter(datas: ArrayList<NextQusBean.DataBean>, layoutId: Int) :BaseQuickAdapter<NextQusBean.DataBean, BaseViewHolder>(
    layoutId, datas
) {
    override fun convert(helper: BaseViewHolder?, item: NextQusBean.DataBean) {
        // toString() on a null question or answer gives the text "null", so a missing value shows
        // as that word after the prefix.
        helper?.setText(R.id.tv_qus,"问:  "+item.question.toString())
        helper?.setText(R.id.tv_ans,"答:  "+item.answer.toString())
        // Only the click is routed here. The checkbox's checked state is not set from the item.
        helper?.addOnClickListener(R.id.checkbox)

    }
}
