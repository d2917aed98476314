/*
 * Loads pages of persons to audit without loading and passes it.data to the view unchecked.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.MyAuditContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class MyAuditPresenter : BasePresenter<MyAuditContract.View>() {

    fun requestPersons(page: Int) {
        send(RetrofitManager.service.getAuditPersons(page)) { mRootView?.loadPersons(it.data) }
    }
}
