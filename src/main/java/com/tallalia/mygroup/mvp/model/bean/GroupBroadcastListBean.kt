package com.tallalia.mygroup.mvp.model.bean

class GroupBroadcastListBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var list: List<ListBean> = ArrayList()

        /** The newest post of a sub-group [from_gid]: category 1 topic, 2 event, 6 goods. */
        class ListBean {
            var category: Int = 0
            var message_id: Int = 0
            var from_gid: Int = 0
            var gmid: Int = 0
            var title: String = ""
        }
    }
}
