/*
 * Loads pages of promotions with loading set; an answer without data shows the server's message.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.mvp.contract.MyPromotionContract

class MyPromotionPresenter : BasePresenter<MyPromotionContract.View>() {

    fun request(page: Int) {
        send(RetrofitManager.service.getPromotions(page), loading = true) {
            val data = it.data
            if (data != null) mRootView?.loadData(data) else mRootView?.showError(it.msg)
        }
    }
}
