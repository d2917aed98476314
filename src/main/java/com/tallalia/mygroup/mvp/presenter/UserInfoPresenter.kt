package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.UserInfoContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import io.rong.imlib.model.UserInfo

class UserInfoPresenter : BasePresenter<UserInfoContract.View>() {

    /**
     * Asks the server for the user [userId] and answers [placeholder] meanwhile; the view gets the user when it arrives.
     */
    fun getUserInfo(userId: Int, placeholder: UserInfo): UserInfo {
        send(RetrofitManager.service.getUserInfo(userId)) {
            val data = it.data
            if (data != null) mRootView?.loadUserInfo(data) else mRootView?.showError(it.msg)
        }
        return placeholder
    }
}
