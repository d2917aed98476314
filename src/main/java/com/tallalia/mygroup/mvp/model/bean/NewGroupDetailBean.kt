/*
 * One group's header data: names, images, level and master, counts, role flags, and the show_ and
 * set_ switches.
 */
package com.tallalia.mygroup.mvp.model.bean

class NewGroupDetailBean : BaseBean() {
    var data: DataBean? = null

    /** A group as its detail screen shows it; [poster] is its colour theme, 1 to 8. */
    class DataBean {
        var groupname: String = ""
        var groupdesc: String = ""
        var headimg: String = ""
        var poster: Int = 0
        var shareurl: String = ""
        var shareimg: String = ""
        var level: String = ""
        var master: String = ""
        var membernum: Int = 0
        var ismaster: Int = 0
        var isadmin: Int = 0
        var isintro: Int = 0
        /**
         * is_auth, is_group_auth and group_auth_state are three separate Ints, all 0 by default.
         */
        var is_auth: Int = 0
        var is_group_auth: Int = 0
        var group_auth_state: Int = 0
        var ischat: Int = 0
        /**
         * The show_ fields are Int flags, each 0 when the answer omits it.
         */
        var show_guide: Int = 0
        var show_activity: Int = 0
        var show_live: Int = 0
        var show_members: Int = 0
        var show_maipu: Int = 0
        /**
         * The set_ fields are Int settings with the same 0 default.
         */
        var set_extend_public: Int = 0
        var set_event_public: Int = 0
        var set_interact_public: Int = 0
        var set_member_audit: Int = 0
        var set_group_public: Int = 0
        var set_member_intro: Int = 0
        var set_member_intro_public: Int = 0
    }
}
