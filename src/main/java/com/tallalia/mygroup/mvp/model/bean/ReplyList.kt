package com.tallalia.mygroup.mvp.model.bean

/** A join request's replies and the items its applicant filled in. */
class ReplyList : BaseBean() {
    var data: DataBean = DataBean()

    class DataBean {
        var replylist: List<ReplylistBean> = emptyList()
        var isitem: Int = 0
        var itemlist: List<ItemlistBean> = emptyList()

        class ReplylistBean {
            var username: String? = null
            var content: String? = null
        }

        class ItemlistBean {
            var item: String? = null
            var content: String? = null
        }
    }
}
