package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.IntroListContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils

class IntroListPresenter : BasePresenter<IntroListContract.View>() {

    fun getMemberList(groupId: Int, page: Int) {
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.getMemberList(groupId, page).compose(SchedulerUtils.ioToMain())
            .subscribe({
                mRootView?.hideLoading()
                if (it.code == 0) {
                    mRootView?.loadMemberList(it.data)
                } else {
                    mRootView?.showError(it.msg)
                }
            }, {
                mRootView?.hideLoading()
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }

    /** Makes the member an admin, or an admin a plain member again. */
    fun setAdmin(groupId: Int, userId: Int) {
        send(RetrofitManager.service.setAdmin(groupId, userId)) { mRootView?.setAdminSuccess(it.msg) }
    }

    fun moveOut(groupId: Int, userId: Int) {
        send(RetrofitManager.service.moveOut(groupId, userId)) { mRootView?.moveOutSuccess() }
    }

    fun setSeniors(groupId: Int, userId: Int) {
        send(RetrofitManager.service.setSeniors(groupId, userId)) { mRootView?.loadMessage(it.msg) }
    }

    fun showInMembers(groupId: Int) {
        send(RetrofitManager.service.showInMembers(groupId)) { mRootView?.loadMessage(it.msg) }
    }
}
