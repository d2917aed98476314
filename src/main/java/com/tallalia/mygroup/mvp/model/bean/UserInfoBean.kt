package com.tallalia.mygroup.mvp.model.bean

/**
 * A user's name and avatar, as the chat shows them.
 */
class UserInfoBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var user_id: Int = 0
        var username: String = ""
        var avatar: String = ""
    }
}
