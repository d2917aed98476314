/*
 * The view a WXLogin screen implements: login data on success, or a binding message.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.WXLoginBean

interface WXLoginContract {

    interface View : IView {
        fun loginSuccess(data: WXLoginBean.DataBean)
        fun loadBindInfo(msg: String)
    }
}
