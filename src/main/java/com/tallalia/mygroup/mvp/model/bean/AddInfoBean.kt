package com.tallalia.mygroup.mvp.model.bean

/**
 * One field of a sign-up form being set up: its name and whether it must be filled in (type 1) or not (type 2).
 */
class AddInfoBean {
    var name: String = ""
    var type: Int = 0
}
