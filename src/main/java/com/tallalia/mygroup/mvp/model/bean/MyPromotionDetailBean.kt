/*
 * Rows under one promoted item: who, their commission, createtime as a Long, and an Int state.
 */
package com.tallalia.mygroup.mvp.model.bean

class MyPromotionDetailBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var list: List<ListBean> = emptyList()

        class ListBean {
            var username: String? = null
            var avatar: String? = null
            var commission: String? = null
            var createtime: Long = 0
            var state: Int = 0
        }
    }
}
