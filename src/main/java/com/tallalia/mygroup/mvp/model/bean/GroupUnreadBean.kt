package com.tallalia.mygroup.mvp.model.bean

class GroupUnreadBean : BaseBean() {
    var data: DataBean? = null

    /** Badges of a group: new broadcasts, goods sold out and applications to audit. */
    class DataBean {
        var cornernum: Int = 0
        var soldnum: Int = 0
        var auditnum: Int = 0
    }
}
