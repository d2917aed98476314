package com.tallalia.mygroup.mvp.model.bean

/**
 * A medal the user has just won, as MedalDialogActivity is given it.
 */
class UnReadMessageNumBean {
    var logo: String? = null
    var name: String? = null
    var subtitle: String? = null
}
