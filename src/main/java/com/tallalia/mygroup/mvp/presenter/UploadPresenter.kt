package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.imagePart
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils

open class UploadPresenter<T : IView> : BasePresenter<T>() {

    /**
     * Uploads the image at [filePath] and hands its URLs to [success].
     */
    protected fun upload(token: String, filePath: String, success: (MutableList<String>) -> Unit) {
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
}
