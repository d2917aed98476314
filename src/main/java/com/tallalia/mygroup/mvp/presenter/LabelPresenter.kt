/*
 * Loads one page of label groups for page and index, passing loading = true, and shows the
 * server's message when no data comes back.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.LabelContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class LabelPresenter : BasePresenter<LabelContract.View>() {

    fun request(page: Int, index: Int) {
        send(RetrofitManager.service.getLabelGroups(page, index), loading = true) {
            val data = it.data
            if (data != null) mRootView?.loadData(data) else mRootView?.showError(it.msg)
        }
    }
}
