/*
 * Drives a topic or event detail screen: it loads the detail, the signed members and pages of
 * comments, and sends likes, shares, reports, deletions and new comments. Each result goes to the
 * attached view, and the detail loads fall back to showError when data is missing.
 * getSignedMemberList and options build their own subscriptions, so their errors go to the logger
 * or to the common error handler.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.DetailContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils
import com.tallalia.mygroup.ui.activity.circle.LogErrorConsumer

class DetailPresenter : BasePresenter<DetailContract.View>() {

    fun getEventDetail(messageId: Int) {
        send(RetrofitManager.service.getEventDetail(messageId)) {
            val data = it.data
            if (data != null) mRootView?.loadEventDetailInfo(data) else mRootView?.showError(it.msg)
        }
    }

    /**
     * A failed request is only logged: the event detail, asked at the same time, reports the network.
     */
    fun getSignedMemberList(messageId: Int, page: Int) {
        addSubscription(RetrofitManager.service.getEventSignedMembers(messageId, page).compose(SchedulerUtils.ioToMain())
            .subscribe({
                val data = it.data
                // A non-zero code and a missing list both go to showMemberError, which keeps
                // member errors apart from the detail's.
                if (it.code == 0 && data != null) {
                    mRootView?.loadSignedMemberList(data)
                } else {
                    mRootView?.showMemberError(it.msg)
                }
            }, LogErrorConsumer))
    }

    fun getDetailInfo(messageId: Int) {
        send(RetrofitManager.service.getTopicDetail(messageId)) {
            val data = it.data
            if (data != null) mRootView?.loadDetailInfo(data) else mRootView?.showError(it.msg)
        }
    }

    fun options(messageId: Int, page: Int) {
        addSubscription(RetrofitManager.service.getOptions(messageId, page).compose(SchedulerUtils.ioToMain())
            .subscribe({
                val data = it.data
                // A failed comment page goes to loadError rather than showError.
                if (it.code == 0 && data != null) {
                    mRootView?.loadOptionsComment(data)
                } else {
                    mRootView?.loadError(it.msg)
                }
            }, {
                // Network errors are handled only while a view is attached.
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }

    fun deleteTopic(messageId: Int) {
        send(RetrofitManager.service.deleteTopic(messageId)) { mRootView?.deleteSucceed(it.msg) }
    }

    fun zan(messageId: Int) {
        send(RetrofitManager.service.zan(messageId)) {
            val data = it.data
            // The new like state from data.zan goes to the view together with the message.
            if (data != null) mRootView?.showMessageAndRefresh(it.msg, data.zan) else mRootView?.showError(it.msg)
        }
    }

    fun share(messageId: Int) {
        // Share and report only tell the server; their answers are dropped.
        send(RetrofitManager.service.share(messageId)) {}
    }

    fun report(messageId: Int) {
        send(RetrofitManager.service.report(messageId)) {}
    }

    fun delOption(commentId: Int, position: Int, replyNum: Int) {
        // position and replyNum are not sent; they come back to delOptionSuccess unchanged so the
        // view can find the removed row.
        send(RetrofitManager.service.delOption(commentId)) { mRootView?.delOptionSuccess(position, replyNum) }
    }

    fun comment(messageId: Int, commentId: Int, content: String) {
        // commentId goes to the server with the text, and the new comment in data is handed to
        // addComment.
        send(RetrofitManager.service.comment(messageId, commentId, content)) {
            val data = it.data
            if (data != null) mRootView?.addComment(data) else mRootView?.showError(it.msg)
        }
    }
}
