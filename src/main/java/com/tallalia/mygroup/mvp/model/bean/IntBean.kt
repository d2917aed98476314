package com.tallalia.mygroup.mvp.model.bean

/**
 * An answer whose data is one number.
 */
class IntBean : BaseBean() {
    var data: Int = 0
}
