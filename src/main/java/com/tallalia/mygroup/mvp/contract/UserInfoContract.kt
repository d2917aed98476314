package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.UserInfoBean

/**
 * The IM's user info, from the server (ChatFragment).
 */
interface UserInfoContract {

    interface View : IView {
        fun loadUserInfo(mBean: UserInfoBean.DataBean)
    }
}
