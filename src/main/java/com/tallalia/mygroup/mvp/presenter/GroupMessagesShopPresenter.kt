package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.GroupShopManageContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class GroupMessagesShopPresenter : BasePresenter<GroupShopManageContract.View>() {

    /** Submits the goods [messageId] to the platform with its price, contact and reason. */
    fun submitToPlatform(messageId: Int, reason: String, name: String, phone: String, price: String) {
        send(RetrofitManager.service.submitToPlatform(messageId, reason, name, phone, price)) { mRootView?.loadCommitInfo(it.msg) }
    }
}
