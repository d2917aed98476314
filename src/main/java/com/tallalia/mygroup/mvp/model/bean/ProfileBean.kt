/*
 * Holds a user's profile under data: id, name, avatar, group ownership and admin flags, real-name
 * status and an audit count, with each number 0 until sent.
 */
package com.tallalia.mygroup.mvp.model.bean

class ProfileBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var user_id: Int = 0
        var username: String = ""
        var avatar: String = ""
        var official_group_id: Int = 0
        var is_group_auth: Int = 0
        var group_auth_state: Int = 0
        var is_create_group: Int = 0
        var is_group_admin: Int = 0
        var is_realauth: Int = 0
        var audit_num: Int = 0
    }
}
