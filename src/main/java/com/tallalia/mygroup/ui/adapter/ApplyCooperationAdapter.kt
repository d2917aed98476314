/*
 * Shows each rights entry with its name, its sign-up threshold and its description, plus a
 * checkbox. The checkbox follows the entry's isCheck flag, and taps on it go to the child-click
 * listener.
 */
package com.tallalia.mygroup.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.mvp.model.bean.ApplyCooperationBean

/**
 * Description:项目权益
 */
class ApplyCooperationAdapter(
    datas: ArrayList<ApplyCooperationBean.DataBean.RightsBean>,
    layoutId: Int
) : BaseQuickAdapter<ApplyCooperationBean.DataBean.RightsBean, BaseViewHolder>(
    layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: ApplyCooperationBean.DataBean.RightsBean) {
        // For a limit of 20 the middle line reads "报名满20人".
        helper?.setText(R.id.tv_name, item.name)
            ?.setText(R.id.tv_num, "报名满" + item.limit + "人")
            ?.setText(R.id.tv_content, item.desc)
        // The checked state is set on every bind in both branches, so a reused view never shows
        // the previous row's tick.
        if (item.isCheck) {
            helper?.setChecked(R.id.checkbox, true)
        } else {
            helper?.setChecked(R.id.checkbox, false)
        }
        helper?.addOnClickListener(R.id.checkbox)
    }

}
