/*
 * Callbacks for audit and other messages, a ReplyList result, and the BaseBean answer to a reply.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.model.bean.ReplyList

interface ReplyGroupContract {

    interface View : IView {
        fun loadAudit(msg: String)
        fun resultReplyList(result: ReplyList)
        fun replyResult(baseBean: BaseBean)
        fun loadMessage(msg: String)
    }
}
