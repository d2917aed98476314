/*
 * One callback carrying MyAuditEventBean's data to the view.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.MyAuditEventBean

interface MyAuditEventContract {

    interface View : IView {
        fun loadData(mBean: MyAuditEventBean.DataBean)
    }
}
