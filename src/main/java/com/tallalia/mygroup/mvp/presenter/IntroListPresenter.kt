/*
 * Runs a group's member list screen: it loads pages of members and sends admin, removal, senior
 * and show-in-members changes for one user or for the group.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.IntroListContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class IntroListPresenter : BasePresenter<IntroListContract.View>() {

    fun getMemberList(groupId: Int, page: Int) {
        // it.data goes to the view even when it is null.
        send(RetrofitManager.service.getMemberList(groupId, page), loading = true) { mRootView?.loadMemberList(it.data) }
    }

    /** Makes the member an admin, or an admin a plain member again. */
    fun setAdmin(groupId: Int, userId: Int) {
        send(RetrofitManager.service.setAdmin(groupId, userId)) { mRootView?.setAdminSuccess(it.msg) }
    }

    fun moveOut(groupId: Int, userId: Int) {
        send(RetrofitManager.service.moveOut(groupId, userId)) { mRootView?.moveOutSuccess() }
    }

    fun setSeniors(groupId: Int, userId: Int) {
        // setSeniors and showInMembers only show the server's message; the list is not reloaded
        // here.
        send(RetrofitManager.service.setSeniors(groupId, userId)) { mRootView?.loadMessage(it.msg) }
    }

    fun showInMembers(groupId: Int) {
        send(RetrofitManager.service.showInMembers(groupId)) { mRootView?.loadMessage(it.msg) }
    }
}
