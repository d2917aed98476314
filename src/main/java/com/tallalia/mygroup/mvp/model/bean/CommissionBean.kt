/*
 * A page of commission earnings: promote_sum and invite_num at the top, then one row per invited
 * user with their num and commission.
 */
package com.tallalia.mygroup.mvp.model.bean

import com.google.gson.annotations.SerializedName

class CommissionBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var promote_sum: String? = null
        var total: Int = 0
        var invite_num: Int = 0
        var list: List<ListBean> = emptyList()
        /**
         * Maps the has_more key onto isHas_more; without it Gson would look for an isHas_more key
         * and leave false.
         */
        @SerializedName("has_more")
        var isHas_more: Boolean = false

        class ListBean {
            var user_id: Int = 0
            var username: String? = null
            var avatar: String? = null
            var num: Int = 0
            var commission: String? = null
        }
    }
}
