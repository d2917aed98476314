/*
 * Login callbacks on top of CodeContract's countdown and button release.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.mvp.model.bean.LoginBean

interface LoginContract {

    interface View : CodeContract.View {
        fun loginSuccess(it: LoginBean.DataBean)
        fun bindSuccess()
        fun loginFail()
    }
}
