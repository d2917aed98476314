package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.GroupMemberListBean

/**
 * A group's member directory (IntroListActivity) and what its master and admins do to members.
 */
interface IntroListContract {

    interface View : IView {
        fun loadMemberList(mBean: GroupMemberListBean.DataBean)
        fun moveOutSuccess()
        fun setAdminSuccess(msg: String)
        fun loadMessage(msg: String)
    }
}
