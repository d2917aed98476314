/*
 * Loads one page of a user's commission details for a message and shows the server's message as an
 * error when no data comes back.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.mvp.contract.CommissionDetailContract

class CommissionDetailPresenter : BasePresenter<CommissionDetailContract.View>() {

    fun getCommissionDetail(messageId: Int, userId: Int, page: Int) {
        send(RetrofitManager.service.getCommissionDetail(messageId, userId, page)) {
            val data = it.data
            if (data != null) mRootView?.loadCommissionDetail(data) else mRootView?.showError(it.msg)
        }
    }
}
