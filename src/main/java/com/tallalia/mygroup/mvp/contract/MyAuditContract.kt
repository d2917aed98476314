/*
 * One callback with the data of a MyAuditPersonBean.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.MyAuditPersonBean

interface MyAuditContract {

    interface View : IView {
        fun loadPersons(mBean: MyAuditPersonBean.DataBean)
    }
}
