package com.tallalia.mygroup.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * One page of the groups near the user, the nearest first. gmstate: -1 not applied, 0 under review, 1 awaiting
 * payment, 2 joined.
 */
class VicinalGroupsBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var list: List<ListBean> = ArrayList()
        @SerializedName("has_more")
        var isHas_more: Boolean = false

        class ListBean {
            var group_id: Int = 0
            var groupname: String = ""
            var headimg: String = ""
            var membercount: Int = 0
            var gmstate: Int = -1
        }
    }
}
