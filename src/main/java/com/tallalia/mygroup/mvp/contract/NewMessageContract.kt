package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.HistoryMessageBean
import com.tallalia.mygroup.mvp.model.bean.NewMsgBean

/**
 * The user's messages, new or read before (NewMessageActivity, HistoryMessageActivity).
 */
interface NewMessageContract {

    interface View : IView {
        fun loadData(mBean: NewMsgBean.DataBean)
        fun loadMessageData(mBean: HistoryMessageBean.DataBean)
    }
}
