package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.ReplyGroupContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class ReplyGroupPresenter : BasePresenter<ReplyGroupContract.View>() {

    fun requestReplyList(user_id: Int, group_id: Int) {
        send(RetrofitManager.service.getReplyList(user_id, group_id)) { mRootView?.resultReplyList(it) }
    }

    fun reply(user_id: Int, group_id: Int, content: String) {
        send(RetrofitManager.service.replyApply(user_id, group_id, content)) { mRootView?.replyResult(it) }
    }

    /** Agrees to [user_id]'s request to join [group_id], made through the group. */
    fun auditPerson(user_id: Int, group_id: Int) {
        send(RetrofitManager.service.auditPerson(user_id, group_id)) { mRootView?.loadAudit(it.msg) }
    }

    /** Agrees to (status 2) or refuses (status 1) the request [good_id], made through an event. */
    fun auditsFromMessage(good_id: Int, status: Int, userId: Int) {
        send(RetrofitManager.service.auditsFromMessage(good_id, status, userId)) { mRootView?.loadMessage(it.msg) }
    }
}
