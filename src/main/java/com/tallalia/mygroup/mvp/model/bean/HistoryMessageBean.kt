package com.tallalia.mygroup.mvp.model.bean

/**
 * The history of messages, as NewMessageContract names it; the history screen loads its pages as [NewMsgBean].
 */
class HistoryMessageBean {
    class DataBean
}
