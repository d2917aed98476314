package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.FindMoreGroupContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils

class FindMoreGroupPresenter : BasePresenter<FindMoreGroupContract.View>() {

    fun request(page: Int) {
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.getVicinalGroups(page).compose(SchedulerUtils.ioToMain())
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

    fun setCurrentLocation(latitude: String, longitude: String) {
        send(RetrofitManager.service.setCurrentLocation(latitude, longitude)) { mRootView?.loadCurrentLocationInfo(it) }
    }
}
