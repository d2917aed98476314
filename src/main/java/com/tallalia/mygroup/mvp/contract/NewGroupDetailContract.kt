/*
 * Header, broadcasts, unread counts and feed each arrive through their own callback. Delete and
 * event-message results name the feed position they concern.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.model.bean.GroupBroadcastListBean
import com.tallalia.mygroup.mvp.model.bean.GroupUnreadBean
import com.tallalia.mygroup.mvp.model.bean.NewGroupDetailBean
import com.tallalia.mygroup.mvp.model.bean.NewGroupDetailListBean

/**
 * A group's detail screen: its header, broadcasts, badges and feed (NewGroupDetailActivity).
 */
interface NewGroupDetailContract {

    interface View : IView {
        fun loadGroupDetail(mBean: NewGroupDetailBean.DataBean)
        fun loadBroadcastData(mBean: GroupBroadcastListBean.DataBean)
        fun loadData(mBean: NewGroupDetailListBean.DataBean)
        fun quitSuccess(msg: String)
        fun loadGroupUnreadInfo(data: GroupUnreadBean.DataBean)
        fun delSuccess(position: Int)
        fun loadEventMessage(data: BaseBean, position: Int)
        /**
         * Unlike loadEventMessage, this carries no position.
         */
        fun loadUserMessage(data: BaseBean)
    }
}
