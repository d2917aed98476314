/*
 * Callbacks for the profile, unread counts, the auditor flag, and scan or commit messages, with a
 * dialog pair kept apart from IView's loading pair.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.HomeUnreadBean
import com.tallalia.mygroup.mvp.model.bean.ProfileBean

interface MineContract {

    interface View : IView {
        fun showDialog()
        fun hideDialog()
        fun loadProfile(mBean: ProfileBean.DataBean)
        fun showScanMsg(msg: String)
        fun loadUnReadNum(mBean: HomeUnreadBean.DataBean)
        fun loadIsAuditor(is_auditor: Int)
        fun showIsSetTag(data: Int)
        fun commitSuccess(msg: String)
    }
}
