/*
 * Uploads the two sides of an ID card one at a time, then submits the real-name details with both
 * image URLs.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.mvp.contract.AuthIDCardContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class AuthIDCardPresenter : UploadPresenter<AuthIDCardContract.View>() {

    /**
     * Both uploads go through the same inherited upload and differ only in the view callback, so
     * the view can tell front from back.
     */
    fun uploadFront(token: String, filePath: String) = upload(token, filePath) { mRootView?.uploadSuccessFront(it) }

    fun uploadBack(token: String, filePath: String) = upload(token, filePath) { mRootView?.uploadSuccessBack(it) }

    /**
     * Sends the step-1 values with both ID card images for review.
     */
    fun next(name: String, idNo: String, card: String, phone: String, yzm: String, frontUrl: String, backUrl: String) {
        send(RetrofitManager.service.realNameAuth(name, idNo, card, phone, yzm, frontUrl, backUrl), loading = true) {
            mRootView?.loadSuccess(it.msg)
        }
    }
}
