/*
 * A view that receives the data part of a CommissionBean through loadCommissionList.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.CommissionBean

interface CommissionListContract {

    interface View : IView {
        fun loadCommissionList(mBean: CommissionBean.DataBean)
    }
}
