/*
 * Loads pages of messages awaiting audit with loading set, passing it.data to the view even when
 * it is null.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.MyAuditEventContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class MyAuditEventPresenter : BasePresenter<MyAuditEventContract.View>() {

    fun request(page: Int) {
        send(RetrofitManager.service.getAuditMessages(page), loading = true) { mRootView?.loadData(it.data) }
    }
}
