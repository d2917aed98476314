/*
 * Loads pages of the home feed through its own subscription so that the view's loading state is
 * cleared on every outcome.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.HomeContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils

class HomePresenter : BasePresenter<HomeContract.View>() {

    /**
     * Page [page] of the home feed.
     */
    fun getHome(page: Int) {
        addSubscription(RetrofitManager.service.getHome(page).compose(SchedulerUtils.ioToMain())
            .subscribe({
                // hideLoading runs first on both paths, so neither a failed nor an empty page
                // leaves the indicator up.
                mRootView?.hideLoading()
                val data = it.data
                // page is passed back with the data so the view knows which page it got.
                if (it.code == 0 && data != null) mRootView?.loadHome(data, page) else mRootView?.showError(it.msg)
            }, {
                mRootView?.hideLoading()
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }
}
