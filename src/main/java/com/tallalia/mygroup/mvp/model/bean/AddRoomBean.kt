package com.tallalia.mygroup.mvp.model.bean

/**
 * One additional cost: its name and its price as typed.
 */
class AddRoomBean {
    var rname: String = ""
    var rprice: String = ""
}
