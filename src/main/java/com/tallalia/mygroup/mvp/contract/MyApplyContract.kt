/*
 * Group and event applications load through separate callbacks; loadDeleteInfo passes a message
 * string together with a position.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.MyApplyEventBean
import com.tallalia.mygroup.mvp.model.bean.MyApplyGroupBean

interface MyApplyContract {

    interface View : IView {
        fun loadGroupData(mBean: MyApplyGroupBean.DataBean)
        fun loadDeleteInfo(mBean: String, position: Int)
        fun loadEventData(mBean: MyApplyEventBean.DataBean)
    }
}
