/*
 * Here data is a List of medals, not one DataBean; it is null when absent.
 */
package com.tallalia.mygroup.mvp.model.bean

class MedalsBean : BaseBean() {
    var data: List<DataBean>? = null

    class DataBean {
        var medal_id: Int = 0
        var type: Int = 0
        var name: String? = null
        var subtitle: String? = null
        var logo: String? = null
    }
}
