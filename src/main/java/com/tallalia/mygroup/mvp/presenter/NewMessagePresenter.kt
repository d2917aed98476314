package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.NewMessageContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils

class NewMessagePresenter : BasePresenter<NewMessageContract.View>() {

    /**
     * Page [page] of the user's messages: the new ones when [isRead] is 1, those read before when it is 0.
     */
    fun request(page: Int, isRead: Int) {
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.getMessages(page, isRead).compose(SchedulerUtils.ioToMain())
            .subscribe({
                mRootView?.hideLoading()
                val data = it.data
                if (it.code == 0 && data != null) {
                    mRootView?.loadData(data)
                } else {
                    mRootView?.showError(it.msg)
                }
            }, {
                mRootView?.hideLoading()
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }
}
