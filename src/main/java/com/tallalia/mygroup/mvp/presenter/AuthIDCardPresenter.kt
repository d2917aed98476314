package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.AuthIDCardContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.imagePart
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils

class AuthIDCardPresenter : BasePresenter<AuthIDCardContract.View>() {

    fun uploadFront(token: String, filePath: String) = upload(token, filePath) { mRootView?.uploadSuccessFront(it) }

    fun uploadBack(token: String, filePath: String) = upload(token, filePath) { mRootView?.uploadSuccessBack(it) }

    /**
     * Uploads the image at [filePath] and hands its URLs to [success].
     */
    private fun upload(token: String, filePath: String, success: (MutableList<String>) -> Unit) {
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.uploadImage(token, imagePart(filePath)).compose(SchedulerUtils.ioToMain())
            .subscribe({
                mRootView?.hideLoading()
                val data = it.data
                if (it.code == 0 && data != null) {
                    success(data)
                } else {
                    mRootView?.showError(it.msg)
                }
            }, {
                mRootView?.hideLoading()
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }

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
