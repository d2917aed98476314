package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.MemberDetailContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils

class MemberDetailPresenter : BasePresenter<MemberDetailContract.View>() {

    fun getData(groupId: Int, userId: Int) {
        addSubscription(RetrofitManager.service.getMemberDetail(groupId, userId).compose(SchedulerUtils.ioToMain())
            .subscribe({
                val data = it.data
                if (it.code == 0 && data != null) {
                    mRootView?.loadData(data)
                } else {
                    mRootView?.showError(it.msg)
                }
            }, {
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }

    fun moveOut(groupId: Int, userId: Int) {
        send(RetrofitManager.service.moveOut(groupId, userId)) { mRootView?.moveOutSuccess() }
    }
}
