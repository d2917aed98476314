package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.FindMoreGroupContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import io.reactivex.disposables.Disposable

class FindMoreGroupPresenter : BasePresenter<FindMoreGroupContract.View>() {

    /** The page request still waiting for its answer; a newer request drops it, so only the newest answer lands. */
    private var pageRequest: Disposable? = null

    fun request(page: Int) {
        pageRequest?.dispose()
        pageRequest = send(RetrofitManager.service.getVicinalGroups(page), loading = true) {
            val data = it.data
            if (data != null) mRootView?.loadData(data) else mRootView?.showError(it.msg)
        }
    }

    fun setCurrentLocation(latitude: String, longitude: String) {
        send(RetrofitManager.service.setCurrentLocation(latitude, longitude)) { mRootView?.loadCurrentLocationInfo(it) }
    }
}
