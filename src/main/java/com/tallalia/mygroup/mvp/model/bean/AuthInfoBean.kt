/*
 * A bank card row of an auth answer: bankname, icon25 and card_no, each null if absent.
 */
package com.tallalia.mygroup.mvp.model.bean

class AuthInfoBean : BaseBean() {

    class DataBean {

        class BanklistBean {
            var bankname: String? = null
            var icon25: String? = null
            var card_no: String? = null
        }
    }
}
