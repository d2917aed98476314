/*
 * Carries a single pull_url under data, empty until the server supplies one.
 */
package com.tallalia.mygroup.mvp.model.bean

class PullBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var pull_url: String = ""
    }
}
