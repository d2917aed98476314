package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils
import com.tallalia.mygroup.mvp.contract.MyFavContract

class MyFavPresenter : BasePresenter<MyFavContract.View>() {

    /**
     * The user's favourites whose goods name holds [keyword] ("" for all).
     */
    fun getMyFavListInfo(keyword: String) {
        addSubscription(RetrofitManager.service.getFavList(keyword).compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 0) {
                    mRootView?.favResult(it)
                } else {
                    mRootView?.showError(it.msg)
                }
            }, {
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }

    fun cancelFav(messageId: Int) {
        addSubscription(RetrofitManager.service.cancelFav(messageId).compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 0) {
                    mRootView?.favResult(it)
                } else {
                    mRootView?.showError(it.msg)
                }
            }, {
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }
}
