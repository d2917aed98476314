package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils
import com.tallalia.mygroup.mvp.contract.MyBuyContract

class MyBuyPresenter : BasePresenter<MyBuyContract.View>() {

    /**
     * The orders of [status] ("" for all) whose goods name holds [keyword], page [page] of [pageSize].
     */
    fun getBuyInfo(status: String, page: Int, pageSize: Int, keyword: String) {
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.getBuyInfo(status, page, pageSize, keyword).compose(SchedulerUtils.ioToMain())
            .subscribe({
                mRootView?.hideLoading()
                if (it.code == 0) {
                    mRootView?.loadBuyInfo(it)
                } else {
                    mRootView?.showError(it.msg)
                }
            }, {
                mRootView?.hideLoading()
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }

    fun submitTickets(orderId: String, email: String, companyName: String, tax: String) {
        send(RetrofitManager.service.submitTickets(orderId, email, companyName, tax)) { mRootView?.submitTicketsResult(it) }
    }

    fun closeOrder(orderId: String, position: Int) {
        send(RetrofitManager.service.closeOrder(orderId)) { mRootView?.closeOrderResult(it, position) }
    }
}
