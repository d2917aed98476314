package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.MyAuditEventContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils

class MyAuditEventPresenter : BasePresenter<MyAuditEventContract.View>() {

    fun request(page: Int) {
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.getAuditMessages(page).compose(SchedulerUtils.ioToMain())
            .subscribe({
                mRootView?.hideLoading()
                if (it.code == 0) mRootView?.loadData(it.data) else mRootView?.showError(it.msg)
            }, {
                mRootView?.hideLoading()
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }
}
