/*
 * One bank's name and icon15, inside the usual code and msg envelope.
 */
package com.tallalia.mygroup.mvp.model.bean

class BankInfoBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var bankname: String = ""
        var icon15: String = ""
    }
}
