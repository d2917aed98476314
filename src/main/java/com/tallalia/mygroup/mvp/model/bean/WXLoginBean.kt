/*
 * Wraps one LoginBean.UserinfoBean under data, null when the answer has none.
 */
package com.tallalia.mygroup.mvp.model.bean

class WXLoginBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var userinfo: LoginBean.UserinfoBean? = null
    }
}
