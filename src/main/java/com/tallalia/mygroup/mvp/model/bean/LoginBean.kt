/*
 * The login answer; userinfo holds both tokens and the user's identity.
 */
package com.tallalia.mygroup.mvp.model.bean

class LoginBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        /**
         * A val, so Kotlin code reads userinfo but never assigns it.
         */
        val userinfo: UserinfoBean? = null
    }

    class UserinfoBean {
        var token: String? = null
        var rongyun_token: String? = null
        var avatar: String? = null
        var username: String? = null
        var user_id: Int = 0
    }
}
