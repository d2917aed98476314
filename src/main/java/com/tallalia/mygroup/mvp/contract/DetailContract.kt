/*
 * Callbacks are split by the part of the screen they fill, so events, topics, signed members,
 * audits, comments and options each get their own entry points. Errors are split the same way: the
 * member list and audits report failures apart from IView's showError.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.DoAuditsBean
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.model.bean.CommentBean
import com.tallalia.mygroup.mvp.model.bean.CommentsBean
import com.tallalia.mygroup.mvp.model.bean.DetailBean
import com.tallalia.mygroup.mvp.model.bean.EventDetailBean
import com.tallalia.mygroup.mvp.model.bean.EventSignedMemberListBean
import com.tallalia.mygroup.mvp.model.bean.OptionsBean

/**
 * The detail of a group message: an event (EventDetailActivity) or a topic (TopicDetailActivity).
 */
interface DetailContract {

    interface View : IView {
        fun loadEventDetailInfo(mBean: EventDetailBean.DataBean)
        fun loadSignedMemberList(mBean: EventSignedMemberListBean.DataBean)
        /**
         * A loading pair for the member list alone, distinct from IView's showLoading and
         * hideLoading.
         */
        fun showMemberLoading()
        fun hideMemberLoading()
        fun showMemberError(errorMsg: String)
        fun loadAudits(status: DoAuditsBean.DataBean)
        /**
         * Audit failures come here rather than to showError or loadError.
         */
        fun loadAuditsError(msg: String)
        fun deleteSucceed(msg: String)
        fun loadError(msg: String)
        fun loadDetailComment(mBean: CommentsBean.DataBean)
        fun loadDetailInfo(mBean: DetailBean.DataBean)
        fun signBoardResult(result: BaseBean)
        fun showMessageAndRefresh(msg: String, zan: Int)
        fun loadOptionsComment(mBean: OptionsBean.DataBean)
        /**
         * Reports a removed option by its position, together with a reply count.
         */
        fun delOptionSuccess(position: Int, replyNum: Int)
        fun addComment(mBean: CommentBean.DataBean)
    }
}
