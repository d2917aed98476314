/*
 * Callbacks for a group's message feed: list and member loads, lives, top info, and the results of
 * deletions and detail lookups. Several carry the list position they concern.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.model.bean.GroupLivesBean
import com.tallalia.mygroup.mvp.model.bean.GroupMemberListBean
import com.tallalia.mygroup.mvp.model.bean.GroupMessagesBean
import com.tallalia.mygroup.mvp.model.bean.IsTopicDetailBean

/**
 * The messages of a group and its lives (GroupLiveActivity, GroupLiveFragment).
 */
interface GroupMessagesContract {

    interface View : IView {
        fun loadData(mBean: GroupMessagesBean.DataBean)
        fun loadUserIntroList(mBean: GroupMemberListBean)
        fun loadGroupLives(mBean: GroupLivesBean.DataBean)
        /**
         * position tells the view which feed item this answer belongs to.
         */
        fun loadEventMessage(data: BaseBean, position: Int)
        fun loadUserMessage(data: BaseBean)
        fun loadTopInfo(data: BaseBean)
        /**
         * Two delete results, each with the position of the removed item.
         */
        fun delSuccess(position: Int)
        fun delHistoryLiveSuccess(position: Int)
        fun loadIsTopicDetail(mBean: IsTopicDetailBean.DataBean)
    }
}
