package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.LiveListContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils

class LiveListPresenter : BasePresenter<LiveListContract.View>() {

    fun request() {
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.getLives().compose(SchedulerUtils.ioToMain())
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

    fun getPullUrl(roomId: Int) {
        send(RetrofitManager.service.getPullUrl(roomId)) {
            val data = it.data
            if (data != null) mRootView?.loadPullData(data) else mRootView?.showError(it.msg)
        }
    }
}
