/*
 * Loads the list of lives and, for a chosen room, its pull URL; either answer without data shows
 * the server's message.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.LiveListContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class LiveListPresenter : BasePresenter<LiveListContract.View>() {

    fun request() {
        send(RetrofitManager.service.getLives(), loading = true) {
            val data = it.data
            if (data != null) mRootView?.loadData(data) else mRootView?.showError(it.msg)
        }
    }

    fun getPullUrl(roomId: Int) {
        // Sent without loading, unlike the list request.
        send(RetrofitManager.service.getPullUrl(roomId)) {
            val data = it.data
            if (data != null) mRootView?.loadPullData(data) else mRootView?.showError(it.msg)
        }
    }
}
