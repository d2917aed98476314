/*
 * Runs the user's orders screen: filtered pages of orders, ticket requests and closing an order,
 * each handing the whole response to the view.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.mvp.contract.MyBuyContract

class MyBuyPresenter : BasePresenter<MyBuyContract.View>() {

    /**
     * The orders of [status] ("" for all) whose goods name holds [keyword], page [page] of [pageSize].
     */
    fun getBuyInfo(status: String, page: Int, pageSize: Int, keyword: String) {
        send(RetrofitManager.service.getBuyInfo(status, page, pageSize, keyword), loading = true) { mRootView?.loadBuyInfo(it) }
    }

    fun submitTickets(orderId: String, email: String, companyName: String, tax: String) {
        send(RetrofitManager.service.submitTickets(orderId, email, companyName, tax)) { mRootView?.submitTicketsResult(it) }
    }

    fun closeOrder(orderId: String, position: Int) {
        // position is not sent; it returns with the response so the view can update that order's
        // row.
        send(RetrofitManager.service.closeOrder(orderId)) { mRootView?.closeOrderResult(it, position) }
    }
}
