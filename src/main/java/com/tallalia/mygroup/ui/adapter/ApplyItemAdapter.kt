/*
 * Shows a reply's submitted items as name and content pairs. Nothing is editable and no clicks are
 * registered.
 */
package com.tallalia.mygroup.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.mvp.model.bean.ReplyList

class ApplyItemAdapter(datas: ArrayList<ReplyList.DataBean.ItemlistBean>, layoutId: Int) :
    BaseQuickAdapter<ReplyList.DataBean.ItemlistBean, BaseViewHolder>(layoutId, datas) {
    /**
     * Both calls use safe calls, so a null holder leaves the row unbound and nothing is thrown.
     */
    override fun convert(helper: BaseViewHolder?, item: ReplyList.DataBean.ItemlistBean) {

        // This is a read-only row.
        helper?.setText(R.id.tv_name, item.item)
            ?.setText(R.id.tv_content, item.content)
    }
}
