/*
 * Shared by LoginPresenter and AuthBaseInfoPresenter, it asks the server to text a code and tells
 * the view either to start its countdown or to let the user try again.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.CodeContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils

open class CodePresenter<T : CodeContract.View> : BasePresenter<T>() {

    /**
     * Asks the server to text a code to [mobile]; the countdown starts once it is sent.
     */
    fun getCode(mobile: String, type: String) {
        addSubscription(RetrofitManager.service.getCode(mobile, type).compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 0) {
                    mRootView?.countDown()
                } else {
                    // A non-zero code makes the send button clickable again so the user can retry.
                    mRootView?.setMessageCanClick()
                    mRootView?.showError(it.msg)
                }
            }, {
                // A network failure re-enables it too; the common error handling runs only while a
                // view is attached.
                mRootView?.setMessageCanClick()
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }
}
