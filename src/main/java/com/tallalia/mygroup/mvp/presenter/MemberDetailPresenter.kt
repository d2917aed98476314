/*
 * Loads one member's detail in a group and can remove that member, calling moveOutSuccess once the
 * server has answered.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.MemberDetailContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class MemberDetailPresenter : BasePresenter<MemberDetailContract.View>() {

    fun getData(groupId: Int, userId: Int) {
        send(RetrofitManager.service.getMemberDetail(groupId, userId)) {
            val data = it.data
            if (data != null) mRootView?.loadData(data) else mRootView?.showError(it.msg)
        }
    }

    fun moveOut(groupId: Int, userId: Int) {
        // This is the same moveOut request IntroListPresenter sends, so both screens remove
        // members the same way.
        send(RetrofitManager.service.moveOut(groupId, userId)) { mRootView?.moveOutSuccess() }
    }
}
