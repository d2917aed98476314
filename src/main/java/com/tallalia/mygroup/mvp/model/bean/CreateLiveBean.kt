/*
 * The answer to creating a live: the room_id and user_id it returns.
 */
package com.tallalia.mygroup.mvp.model.bean

class CreateLiveBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var user_id: Int = 0
        var room_id: Int = 0
    }
}
