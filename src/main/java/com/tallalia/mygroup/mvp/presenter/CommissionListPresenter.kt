/*
 * Loads one page of the commission list for a message; an answer without data shows the server's
 * message as an error.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.mvp.contract.CommissionListContract

class CommissionListPresenter : BasePresenter<CommissionListContract.View>() {

    fun getCommissionList(messageId: Int, page: Int) {
        send(RetrofitManager.service.getCommissionList(messageId, page)) {
            val data = it.data
            if (data != null) mRootView?.loadCommissionList(data) else mRootView?.showError(it.msg)
        }
    }
}
