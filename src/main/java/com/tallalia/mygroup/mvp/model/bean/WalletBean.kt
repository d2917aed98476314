/*
 * Holds two wallet balances as strings, each "0" until the server sends one.
 */
package com.tallalia.mygroup.mvp.model.bean

class WalletBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var wallet: String = "0"
        var supply_wallet: String = "0"
    }
}
