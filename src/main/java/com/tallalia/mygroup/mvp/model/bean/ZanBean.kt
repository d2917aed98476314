package com.tallalia.mygroup.mvp.model.bean

class ZanBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        /** 1 once the user likes the topic, 0 once the like is taken back. */
        var zan: Int = 0
    }
}
