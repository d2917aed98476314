package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.LoginBean

interface LoginContract {

    interface View : IView {
        fun countDown()
        fun setMessageCanClick()
        fun loginSuccess(it: LoginBean.DataBean)
        fun bindSuccess()
        fun loginFail()
    }
}
