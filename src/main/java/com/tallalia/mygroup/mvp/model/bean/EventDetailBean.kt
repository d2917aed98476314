/*
 * One event's detail; starttime and endtime arrive as Strings, so they are shown or parsed as
 * given.
 */
package com.tallalia.mygroup.mvp.model.bean

class EventDetailBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var message_id: Int = 0
        var title: String = ""
        var starttime: String = ""
        var endtime: String = ""
        var address: String = ""
        var cover: String = ""
        var content: String = ""
        var qrcode: String = ""
        var shareurl: String = ""
    }
}
