package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.DetailBean

/**
 * A post awaiting audit, passed or refused by its group's master or admins (TopicAuditDetailActivity and its two siblings).
 */
interface AuditDetailContract {

    interface View : IView {
        fun loadDetail(mBean: DetailBean.DataBean)
        fun auditSuccess(msg: String)
    }
}
