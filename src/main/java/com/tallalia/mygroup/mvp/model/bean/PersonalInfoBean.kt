/*
 * Holds a user's name, avatar, work and city details under data, each an empty string until the
 * server sends one.
 */
package com.tallalia.mygroup.mvp.model.bean

class PersonalInfoBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var username: String = ""
        var avatar: String = ""
        var company: String = ""
        var position: String = ""
        var city: String = ""
        var truename: String = ""
    }
}
