package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.MyApplyContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils

class MyApplyPresenter : BasePresenter<MyApplyContract.View>() {

    fun requestGroup(page: Int) {
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.getApplyGroups(page).compose(SchedulerUtils.ioToMain())
            .subscribe({
                mRootView?.hideLoading()
                if (it.code == 0) mRootView?.loadGroupData(it.data) else mRootView?.showError(it.msg)
            }, {
                mRootView?.hideLoading()
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }

    /** Deletes the user's expired application [goodId], shown in row [position]. */
    fun deleteApplysUser(goodId: Int, position: Int) {
        send(RetrofitManager.service.deleteApply(goodId)) { mRootView?.loadDeleteInfo(it.msg, position) }
    }
}
