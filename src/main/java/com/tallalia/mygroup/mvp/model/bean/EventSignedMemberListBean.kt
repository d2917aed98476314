/*
 * Members signed up for an event; MemberBean sits beside DataBean, not inside it, unlike most
 * beans here.
 */
package com.tallalia.mygroup.mvp.model.bean

class EventSignedMemberListBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var total: Int = 0
        var list: List<MemberBean> = ArrayList()
    }

    class MemberBean {
        var user_id: Int = 0
        var username: String = ""
        var avatar: String = ""
    }
}
