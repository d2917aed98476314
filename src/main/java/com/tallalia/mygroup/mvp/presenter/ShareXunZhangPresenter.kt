/*
 * Uploads a medal image and then records that image against a message, reporting each step to an
 * EditXunZhangContract view.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils
import com.tallalia.mygroup.mvp.contract.EditXunZhangContract

class ShareXunZhangPresenter : UploadPresenter<EditXunZhangContract.View>() {

    /**
     * Public wrapper over UploadPresenter's protected upload that routes the URL list to
     * uploadSuccess.
     */
    fun upload(token: String, filePath: String) = upload(token, filePath) { mRootView?.uploadSuccess(it) }

    /**
     * Records the medal image [imageUrl] for [messageId]; the answer comes back with that image.
     */
    fun medals(messageId: Int, imageUrl: String) {
        // Subscribed through addSubscription, so the handler still has imageUrl to hand to
        // loadMedalSuccess with the answer.
        addSubscription(RetrofitManager.service.shareMedal(messageId, imageUrl).compose(SchedulerUtils.ioToMain())
            .subscribe({
                mRootView?.loadMedalSuccess(it, imageUrl)
            }, {
                // Errors are shown only while a view is attached, through the application context.
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }
}
