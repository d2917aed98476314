/*
 * Each request row names the applicant, the group, good_id and from_mid, with state, remark and
 * createtime; has_more marks more pages.
 */
package com.tallalia.mygroup.mvp.model.bean

import com.google.gson.annotations.SerializedName

/** A page of the join requests to the groups the user runs. */
class MyAuditPersonBean : BaseBean() {
    var data: DataBean = DataBean()

    class DataBean {
        // list starts empty and data non-null, so rows can be read without null checks.
        var list: List<ListBean> = emptyList()
        @SerializedName("has_more")
        var isHas_more: Boolean = false

        class ListBean {
            var good_id: Int = 0
            var user_id: Int = 0
            var group_id: Int = 0
            var from_mid: Int = 0
            var avatar: String? = null
            var username: String? = null
            var groupname: String? = null
            var remark: String = ""
            var is_identified: Int = 0
            var state: Int = 0
            var createtime: Long = 0
        }
    }
}
