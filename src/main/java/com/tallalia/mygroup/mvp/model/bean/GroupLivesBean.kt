/*
 * A page of a group's lives with each room_id, pull_url, shareurl and createtime; has_more flags
 * further pages.
 */
package com.tallalia.mygroup.mvp.model.bean

import com.google.gson.annotations.SerializedName

class GroupLivesBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var list: List<ListBean> = ArrayList()
        /**
         * Gson fills isHas_more from the has_more key, since the field name differs from the key;
         * a missing key leaves it false.
         */
        @SerializedName("has_more")
        var isHas_more: Boolean = false

        /** state: 2 live now, 3 ended. */
        class ListBean {
            var glid: Int = 0
            var group_id: Int = 0
            var user_id: Int = 0
            var state: Int = 0
            var isanchor: Int = 0
            var name: String = ""
            var groupname: String = ""
            var headimg: String = ""
            var shareurl: String = ""
            var room_id: Int = 0
            var pull_url: String = ""
            var createtime: Long = 0
        }
    }
}
