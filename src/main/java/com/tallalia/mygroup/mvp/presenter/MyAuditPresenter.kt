package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.MyAuditContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils

class MyAuditPresenter : BasePresenter<MyAuditContract.View>() {

    fun requestPersons(page: Int) {
        addSubscription(RetrofitManager.service.getAuditPersons(page).compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 0) mRootView?.loadPersons(it.data) else mRootView?.showError(it.msg)
            }, { if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it) }))
    }
}
