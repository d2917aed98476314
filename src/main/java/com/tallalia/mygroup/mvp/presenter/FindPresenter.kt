/*
 * Loads the user's groups, passing loading = true to send; an answer without data shows the
 * server's message instead.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.FindContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class FindPresenter : BasePresenter<FindContract.View>() {

    fun request() {
        send(RetrofitManager.service.getMyGroups(), loading = true) {
            val data = it.data
            if (data != null) mRootView?.loadData(data) else mRootView?.showError(it.msg)
        }
    }
}
