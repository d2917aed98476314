/*
 * A page of a group's members, with group-level flags ismaster, isadmin, issuper and ischat and a
 * pay_url beside the rows.
 */
package com.tallalia.mygroup.mvp.model.bean

import com.google.gson.annotations.SerializedName

class GroupMemberListBean : BaseBean() {
    /**
     * data starts as an empty DataBean, so list and flags can be read without a null check.
     */
    var data: DataBean = DataBean()

    class DataBean {
        var total: Int = 0
        var ismaster: Int = 0
        var isadmin: Int = 0
        var issuper: Int = 0
        var ischat: Int = 0
        var pay_url: String = ""
        var list: List<ListBean> = ArrayList()
        @SerializedName("has_more")
        var isHas_more: Boolean = false

        class ListBean {
            var user_id: Int = 0
            var username: String? = null
            var avatar: String? = null
            var company: String? = null
            var position: String? = null
            var jointime: Long = 0
            var isshow: Int = 0
            var isintro: Int = 0
            var is_identified: Int = 0
            var isadmin: Int = 0
            var ismaster: Int = 0
            /**
             * Each row carries its own ismaster and isadmin as well as login_ismaster and isself,
             * all Int flags defaulting to 0.
             */
            var login_ismaster: Int = 0
            var isself: Int = 0
            var is_open_senior: Int = 0
            var is_group_senior: Int = 0
        }
    }
}
