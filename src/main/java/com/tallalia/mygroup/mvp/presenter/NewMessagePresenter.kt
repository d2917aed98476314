package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.NewMessageContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class NewMessagePresenter : BasePresenter<NewMessageContract.View>() {

    /**
     * Page [page] of the user's messages: the new ones when [isRead] is 1, those read before when it is 0.
     */
    fun request(page: Int, isRead: Int) {
        send(RetrofitManager.service.getMessages(page, isRead), loading = true) {
            val data = it.data
            if (data != null) mRootView?.loadData(data) else mRootView?.showError(it.msg)
        }
    }
}
