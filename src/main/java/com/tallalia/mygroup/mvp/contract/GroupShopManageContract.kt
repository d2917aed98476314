package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.GroupMemberListBean
import com.tallalia.mygroup.mvp.model.bean.GroupMessageShopBean

/**
 * A group's shop goods and their submission to the platform (CommitToPlatformActivity).
 */
interface GroupShopManageContract {

    interface View : IView {
        fun loadData(mBean: GroupMessageShopBean.DataBean)
        fun loadCommitInfo(msg: String)
        fun loadUserIntroList(mBean: GroupMemberListBean)
    }
}
