package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.ReplyGroupContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils

class ReplyGroupPresenter : BasePresenter<ReplyGroupContract.View>() {

    fun requestReplyList(user_id: Int, group_id: Int) {
        addSubscription(RetrofitManager.service.getReplyList(user_id, group_id).compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 0) mRootView?.resultReplyList(it) else mRootView?.showError(it.msg)
            }, { if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it) }))
    }

    fun reply(user_id: Int, group_id: Int, content: String) {
        addSubscription(RetrofitManager.service.replyApply(user_id, group_id, content).compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 0) mRootView?.replyResult(it) else mRootView?.showError(it.msg)
            }, { if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it) }))
    }

    /** Agrees to [user_id]'s request to join [group_id], made through the group. */
    fun auditPerson(user_id: Int, group_id: Int) {
        addSubscription(RetrofitManager.service.auditPerson(user_id, group_id).compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 0) mRootView?.loadAudit(it.msg) else mRootView?.showError(it.msg)
            }, { if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it) }))
    }

    /** Agrees to (status 2) or refuses (status 1) the request [good_id], made through an event. */
    fun auditsFromMessage(good_id: Int, status: Int, userId: Int) {
        addSubscription(RetrofitManager.service.auditsFromMessage(good_id, status, userId).compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 0) mRootView?.loadMessage(it.msg) else mRootView?.showError(it.msg)
            }, { if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it) }))
    }
}
