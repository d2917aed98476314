/*
 * A live row with room_id, pull_url and usernum; createtime is a Long while createtime_str is text
 * as sent.
 */
package com.tallalia.mygroup.mvp.model.bean

class LiveListBean : BaseBean() {

    class DataBean {

        class ListBean {
            var user_id: Int = 0
            var group_id: Int = 0
            var headimg: String = ""
            var name: String = ""
            var groupname: String = ""
            var room_id: Int = 0
            var pull_url: String = ""
            var createtime: Long = 0
            var createtime_str: String = ""
            var usernum: Int = 0
        }
    }
}
