package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils
import com.tallalia.mygroup.mvp.contract.EditXunZhangContract
import com.tallalia.mygroup.net.retrofit.imagePart

class ShareXunZhangPresenter : BasePresenter<EditXunZhangContract.View>() {

    fun upload(token: String, filePath: String) {
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.uploadImage(token, imagePart(filePath)).compose(SchedulerUtils.ioToMain())
            .subscribe({
                mRootView?.hideLoading()
                val data = it.data
                if (it.code == 0 && data != null) {
                    mRootView?.uploadSuccess(data)
                } else {
                    mRootView?.showError(it.msg)
                }
            }, {
                mRootView?.hideLoading()
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }

    /**
     * Records the medal image [imageUrl] for [messageId]; the answer comes back with that image.
     */
    fun medals(messageId: Int, imageUrl: String) {
        addSubscription(RetrofitManager.service.shareMedal(messageId, imageUrl).compose(SchedulerUtils.ioToMain())
            .subscribe({
                mRootView?.loadMedalSuccess(it, imageUrl)
            }, {
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }
}
