/*
 * Shows read-only pairs of a field label and its value, one pair per row. No listeners are
 * attached, so the bound beans are never changed here.
 */
package com.tallalia.mygroup.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.mvp.model.bean.AddInformationBean

class ApplyInformationAdapter(datas: List<AddInformationBean>, layoutId: Int) :
    BaseQuickAdapter<AddInformationBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: AddInformationBean) {
        if (helper == null) return
        // The holder is not recycled.
        helper.setIsRecyclable(false)
        // setText returns the holder, so the second call chains onto the same row.
        helper.setText(R.id.tv_item, item.item)
            .setText(R.id.tv_content, item.content)
    }
}
