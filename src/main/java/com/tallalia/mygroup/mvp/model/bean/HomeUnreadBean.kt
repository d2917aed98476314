/*
 * An envelope whose DataBean is empty; code and msg hold everything.
 */
package com.tallalia.mygroup.mvp.model.bean

class HomeUnreadBean : BaseBean() {
    var data: DataBean? = null

    class DataBean
}
