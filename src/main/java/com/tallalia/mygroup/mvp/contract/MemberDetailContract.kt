/*
 * Callbacks for one member's data, and a data-free signal once moving them out succeeds.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.MemberDetailBean

/**
 * One member of a group (MemberDetailActivity).
 */
interface MemberDetailContract {

    interface View : IView {
        fun loadData(mBean: MemberDetailBean.DataBean)
        fun moveOutSuccess()
    }
}
