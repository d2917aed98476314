/*
 * Loads pages of the groups the user applied to and deletes an expired application.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.MyApplyContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class MyApplyPresenter : BasePresenter<MyApplyContract.View>() {

    fun requestGroup(page: Int) {
        // it.data goes to the view unchecked, null included.
        send(RetrofitManager.service.getApplyGroups(page), loading = true) { mRootView?.loadGroupData(it.data) }
    }

    /** Deletes the user's expired application [goodId], shown in row [position]. */
    fun deleteApplysUser(goodId: Int, position: Int) {
        // position comes back with the message so the view can drop that row.
        send(RetrofitManager.service.deleteApply(goodId)) { mRootView?.loadDeleteInfo(it.msg, position) }
    }
}
