/*
 * Loads the extend groups of one group and shows the server's message as an error when the answer
 * carries no data.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.ExtendGroupContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class ExtendGroupPresenter : BasePresenter<ExtendGroupContract.View>() {

    fun getExtendGroups(groupId: Int) {
        send(RetrofitManager.service.getExtendGroups(groupId)) {
            val data = it.data
            if (data != null) mRootView?.loadExtendGroups(data) else mRootView?.showError(it.msg)
        }
    }
}
