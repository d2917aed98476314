package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.GroupShopManageContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils

class GroupMessagesShopPresenter : BasePresenter<GroupShopManageContract.View>() {

    /** Submits the goods [messageId] to the platform with its price, contact and reason. */
    fun submitToPlatform(messageId: Int, reason: String, name: String, phone: String, price: String) {
        addSubscription(RetrofitManager.service.submitToPlatform(messageId, reason, name, phone, price).compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 0) {
                    mRootView?.loadCommitInfo(it.msg)
                } else {
                    mRootView?.showError(it.msg)
                }
            }, {
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }
}
