/*
 * Logs in with a mobile number and a texted code, inheriting getCode from CodePresenter to request
 * that code first.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.mvp.contract.LoginContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils

class LoginPresenter : CodePresenter<LoginContract.View>() {

    fun login(mobile: String, code: String) {
        addSubscription(RetrofitManager.service.login(mobile, code).compose(SchedulerUtils.ioToMain())
            .subscribe({
                val data = it.data
                if (it.code == 0 && data != null) {
                    mRootView?.loginSuccess(data)
                } else {
                    // loginFail runs for both an error answer and a network failure, before the
                    // message or the common error handling.
                    mRootView?.loginFail()
                    mRootView?.showError(it.msg)
                }
            }, {
                mRootView?.loginFail()
                // The common error handling runs only while a view is attached.
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }
}
