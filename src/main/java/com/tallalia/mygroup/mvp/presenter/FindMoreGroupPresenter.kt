package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.FindMoreGroupContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class FindMoreGroupPresenter : BasePresenter<FindMoreGroupContract.View>() {

    fun request(page: Int) {
        send(RetrofitManager.service.getVicinalGroups(page), loading = true) {
            val data = it.data
            if (data != null) mRootView?.loadData(data) else mRootView?.showError(it.msg)
        }
    }

    fun setCurrentLocation(latitude: String, longitude: String) {
        send(RetrofitManager.service.setCurrentLocation(latitude, longitude)) { mRootView?.loadCurrentLocationInfo(it) }
    }
}
