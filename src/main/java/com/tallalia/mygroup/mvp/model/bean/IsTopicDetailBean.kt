/*
 * The Int flags is_have and master_or_admin with a message_id, each 0 by default.
 */
package com.tallalia.mygroup.mvp.model.bean

class IsTopicDetailBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var is_have: Int = 0
        var message_id: Int = 0
        var master_or_admin: Int = 0
    }
}
