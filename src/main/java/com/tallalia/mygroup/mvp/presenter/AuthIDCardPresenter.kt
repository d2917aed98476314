package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.mvp.contract.AuthIDCardContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils

class AuthIDCardPresenter : UploadPresenter<AuthIDCardContract.View>() {

    fun uploadFront(token: String, filePath: String) = upload(token, filePath) { mRootView?.uploadSuccessFront(it) }

    fun uploadBack(token: String, filePath: String) = upload(token, filePath) { mRootView?.uploadSuccessBack(it) }

    /**
     * Sends the step-1 values with both ID card images for review.
     */
    fun next(name: String, idNo: String, card: String, phone: String, yzm: String, frontUrl: String, backUrl: String) {
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.realNameAuth(name, idNo, card, phone, yzm, frontUrl, backUrl)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                mRootView?.hideLoading()
                if (it.code == 0) {
                    mRootView?.loadSuccess(it.msg)
                } else {
                    mRootView?.showError(it.msg)
                }
            }, {
                mRootView?.hideLoading()
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }
}
