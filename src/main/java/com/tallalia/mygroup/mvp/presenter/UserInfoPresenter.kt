package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.UserInfoContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils
import io.rong.imlib.model.UserInfo

class UserInfoPresenter : BasePresenter<UserInfoContract.View>() {

    /**
     * Asks the server for the user [userId] and answers [placeholder] meanwhile; the view gets the user when it arrives.
     */
    fun getUserInfo(userId: Int, placeholder: UserInfo): UserInfo {
        addSubscription(RetrofitManager.service.getUserInfo(userId).compose(SchedulerUtils.ioToMain())
            .subscribe({
                val data = it.data
                if (it.code == 0 && data != null) {
                    mRootView?.loadUserInfo(data)
                } else {
                    mRootView?.showError(it.msg)
                }
            }, {
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
        return placeholder
    }
}
