/*
 * Loads the medals list and shows the server's message as an error when the answer has no data.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.mvp.contract.MedalsContract

class MedalsPresenter : BasePresenter<MedalsContract.View>() {

    fun medals() {
        send(RetrofitManager.service.getMedals()) {
            val data = it.data
            if (data != null) mRootView?.loadData(data) else mRootView?.showError(it.msg)
        }
    }
}
