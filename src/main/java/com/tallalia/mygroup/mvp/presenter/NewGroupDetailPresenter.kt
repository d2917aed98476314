package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.NewGroupDetailContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class NewGroupDetailPresenter : BasePresenter<NewGroupDetailContract.View>() {

    /** The group whose feed was asked last; the feed's rows act in it. */
    private var groupId = 0

    /** One page of the group's feed. */
    fun request(groupId: Int, page: Int) {
        this.groupId = groupId
        send(RetrofitManager.service.getGroupMessages(groupId, page), loading = true) {
            val data = it.data
            if (data != null) mRootView?.loadData(data) else mRootView?.showError(it.msg)
        }
    }

    fun getDetailInfo(groupId: Int) {
        send(RetrofitManager.service.getGroupDetail(groupId)) { it.data?.let { data -> mRootView?.loadGroupDetail(data) } }
    }

    fun getBroadcastList(groupId: Int) {
        send(RetrofitManager.service.getGroupBroadcasts(groupId)) { it.data?.let { data -> mRootView?.loadBroadcastData(data) } }
    }

    fun getGroupUnread(groupId: Int) {
        send(RetrofitManager.service.getGroupUnread(groupId)) { it.data?.let { data -> mRootView?.loadGroupUnreadInfo(data) } }
    }

    /** Shows (2) or hides (1) the new-user guide of the group. */
    fun showControl(groupId: Int, guide: Int) {
        send(RetrofitManager.service.showControl(groupId, guide)) {}
    }

    fun quitGroup(groupId: Int) {
        send(RetrofitManager.service.quitGroup(groupId)) { mRootView?.quitSuccess(it.msg) }
    }

    /** A feed row's quit: leaves the group of the feed. */
    fun quitGroup(type: Int, ismanger: Int, position: Int) = quitGroup(groupId)

    fun report(messageId: Int) {
        send(RetrofitManager.service.reportUser(messageId)) { mRootView?.loadUserMessage(it) }
    }

    fun blackUser(userId: Int) {
        send(RetrofitManager.service.blackUser(userId)) { mRootView?.loadUserMessage(it) }
    }

    fun blackEvent(messageId: Int, position: Int) {
        send(RetrofitManager.service.blackEvent(messageId)) { mRootView?.loadEventMessage(it, position) }
    }

    fun delete(position: Int, messageId: Int) = delMessage(messageId, position)

    fun delMessage(messageId: Int, position: Int) {
        send(RetrofitManager.service.deleteGroupMessage(groupId, messageId)) { mRootView?.delSuccess(position) }
    }

    /** Takes a recommended user out of the feed. */
    fun delUserMessage(uid: Int, position: Int) {
        send(RetrofitManager.service.delUserMessage(groupId, uid)) { mRootView?.delSuccess(position) }
    }

    /** Asks to extend the group [fromGid] with the feed's group. */
    fun extendGroup(fromGid: Int) {
        send(RetrofitManager.service.extendGroup(groupId, fromGid)) { mRootView?.loadUserMessage(it) }
    }

    /** Lets the group [fromGid] post to the feed's group without audit. */
    fun addWhite(fromGid: Int) {
        send(RetrofitManager.service.addWhite(groupId, fromGid)) { mRootView?.loadUserMessage(it) }
    }
}
