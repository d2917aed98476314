/*
 * One member's profile: role flags, join and expire times, payfee and auditor, profile text, tags
 * and the groups they are in.
 */
package com.tallalia.mygroup.mvp.model.bean

class MemberDetailBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var user_ismaster: Int = 0
        var user_isadmin: Int = 0
        var ischat: Int = 0
        var avatar: String? = null
        var username: String? = null
        /**
         * jointime and expiretime are Strings here, not timestamps, so they show as sent.
         */
        var jointime: String? = null
        var expiretime: String? = null
        var payfee: String? = null
        var auditor: String? = null
        var labels: String? = null
        var city: String? = null
        var company: String? = null
        var position: String? = null
        var company_intro: String? = null
        var tobring: String? = null
        var toknow: String? = null
        /**
         * tags and grouplist default to empty lists, so rows can be built without null checks.
         */
        var tags: List<TagsBean> = ArrayList()
        var grouplist: List<GrouplistBean> = ArrayList()

        class TagsBean {
            var name: String = ""
        }

        class GrouplistBean {
            var group_id: Int = 0
            var groupname: String? = null
            var headimg: String? = null
        }
    }
}
