/*
 * Feeds a group's live screen: pages of its lives, the member avatars above them, whether an ended
 * live has a replay topic, and deleting a past live.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.GroupMessagesContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class GroupMessagesPresenter : BasePresenter<GroupMessagesContract.View>() {

    fun groupLives(groupId: Int, page: Int) {
        send(RetrofitManager.service.groupLives(groupId, page), loading = true) {
            val data = it.data
            if (data != null) mRootView?.loadGroupLives(data) else mRootView?.showError(it.msg)
        }
    }

    /** The first members of the group, for the avatars above its lives. */
    fun getUserIntroList(groupId: Int, page: Int) {
        // The whole response goes to the view, which must check its code and data itself.
        send(RetrofitManager.service.getMemberList(groupId, page)) { mRootView?.loadUserIntroList(it) }
    }

    /** Whether the ended live [glid] has its replay topic. */
    fun isTopicDetail(glid: Int, group_id: Int) {
        send(RetrofitManager.service.isTopicDetail(glid, group_id)) {
            val data = it.data
            if (data != null) mRootView?.loadIsTopicDetail(data) else mRootView?.showError(it.msg)
        }
    }

    fun deleteHistoryLive(glid: Int, group_id: Int, position: Int) {
        // position is not sent; it returns to delHistoryLiveSuccess so the view knows which row
        // went.
        send(RetrofitManager.service.deleteHistoryLive(glid, group_id)) { mRootView?.delHistoryLiveSuccess(position) }
    }
}
