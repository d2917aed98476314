/*
 * The commission earned through one user: their commission, avatar and name, then one dated row
 * per commission, paged by has_more.
 */
package com.tallalia.mygroup.mvp.model.bean

import com.google.gson.annotations.SerializedName

class CommissionDetailBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var commission: String? = null
        var avatar: String? = null
        var username: String? = null
        var total: Int = 0
        var list: List<ListBean> = emptyList()
        /**
         * Gson fills isHas_more from the has_more key; a missing key leaves it false.
         */
        @SerializedName("has_more")
        var isHas_more: Boolean = false

        class ListBean {
            var username: String? = null
            var avatar: String? = null
            var commission: String? = null
            var createtime: Long = 0
        }
    }
}
