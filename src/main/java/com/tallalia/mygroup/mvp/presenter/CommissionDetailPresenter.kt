package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils
import com.tallalia.mygroup.mvp.contract.CommissionDetailContract

class CommissionDetailPresenter : BasePresenter<CommissionDetailContract.View>() {

    fun getCommissionDetail(messageId: Int, userId: Int, page: Int) {
        addSubscription(RetrofitManager.service.getCommissionDetail(messageId, userId, page).compose(SchedulerUtils.ioToMain())
            .subscribe({
                val data = it.data
                if (it.code == 0 && data != null) {
                    mRootView?.loadCommissionDetail(data)
                } else {
                    mRootView?.showError(it.msg)
                }
            }, {
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }
}
