/*
 * Loads one promotion's detail and shows the server's message as an error when the answer has no
 * data.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.mvp.contract.MyPromotionDetailContract

class MyPromotionDetailPresenter : BasePresenter<MyPromotionDetailContract.View>() {

    fun getDetail(messageId: Int) {
        send(RetrofitManager.service.getPromotionDetail(messageId)) {
            val data = it.data
            if (data != null) mRootView?.loadDetail(data) else mRootView?.showError(it.msg)
        }
    }
}
