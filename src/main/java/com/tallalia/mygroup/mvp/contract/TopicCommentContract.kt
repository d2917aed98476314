package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView

/**
 * Publishing an option on a topic (TopicCommentRichTextActivity).
 */
interface TopicCommentContract {

    interface View : IView {
        fun commentSuccess(msg: String)
    }
}
