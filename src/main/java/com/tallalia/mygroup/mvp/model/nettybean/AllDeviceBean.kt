package com.tallalia.mygroup.mvp.model.nettybean

class AllDeviceBean {

    class DataBean {

        /** One seat's advice: who sits there, the likes it got, whether it was accepted (1) and its four parts. */
        class ListBean {
            var seat_no: Int = 0
            var username: String = ""
            var zan_count: Int = 0
            var is_accept: Int = 0
            var advisement: String? = null
            var help: String? = null
            var change: String? = null
            var share: String? = null
        }
    }
}
