/*
 * A view that receives one CommissionDetailBean's data through loadCommissionDetail.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.CommissionDetailBean

interface CommissionDetailContract {

    interface View : IView {
        fun loadCommissionDetail(mBean: CommissionDetailBean.DataBean)
    }
}
