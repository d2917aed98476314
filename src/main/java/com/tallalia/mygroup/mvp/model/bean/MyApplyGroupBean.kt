package com.tallalia.mygroup.mvp.model.bean

import com.google.gson.annotations.SerializedName

/** A page of the user's own applications to join groups, with how many there are. */
class MyApplyGroupBean : BaseBean() {
    var data: DataBean = DataBean()

    class DataBean {
        var total: Int = 0
        var list: List<ListBean>? = null
        @SerializedName("has_more")
        var isHas_more: Boolean = false

        class ListBean {
            var good_id: Int = 0
            var user_id: Int = 0
            var group_id: Int = 0
            var groupname: String = ""
            var headimg: String = ""
            var price: String = ""
            var price2: String = ""
            var mode: Int = 0
            var state: Int = 0
        }
    }
}
