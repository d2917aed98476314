package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.TopicCommentContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class TopicCommentPresenter : BasePresenter<TopicCommentContract.View>() {

    /** Publishes [content] as a top-level option (comment_id 0) on the topic [messageId]. */
    fun comment(messageId: Int, content: String) = send(RetrofitManager.service.comment(messageId, 0, content)) { mRootView?.commentSuccess(it.msg) }
}
