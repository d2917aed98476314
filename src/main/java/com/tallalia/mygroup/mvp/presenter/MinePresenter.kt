/*
 * Backs the user's own page: it loads the profile, opens scanned QR codes, checks whether a user
 * audits, and applies for a withdrawal.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils
import com.tallalia.mygroup.mvp.contract.MineContract

class MinePresenter : BasePresenter<MineContract.View>() {

    fun getProfile() {
        send(RetrofitManager.service.getProfile()) {
            val data = it.data
            if (data != null) mRootView?.loadProfile(data) else mRootView?.showError(it.msg)
        }
    }

    /**
     * Opens the address of a scanned QR code and shows what the server answers.
     */
    fun scan(url: String) {
        // The dialog is shown before the request and hidden on both paths, so it does not stay up
        // after an answer or failure.
        mRootView?.showDialog()
        addSubscription(RetrofitManager.service.scan(url).compose(SchedulerUtils.ioToMain())
            .subscribe({
                mRootView?.hideDialog()
                // Whatever the code, the server's message is shown as the scan result.
                mRootView?.showScanMsg(it.msg)
            }, {
                mRootView?.hideDialog()
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }

    fun isAuditor(userId: Int) {
        addSubscription(RetrofitManager.service.isAuditor(userId).compose(SchedulerUtils.ioToMain())
            .subscribe({
                // Only a zero code reaches the view; a non-zero one is dropped silently.
                if (it.code == 0) mRootView?.loadIsAuditor(it.data)
            }, {
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }

    fun applyWithdraw(type: Int, name: String, bankAccount: String, money: String) {
        // type, name, account and money go to the server as given; money stays a string.
        send(RetrofitManager.service.applyWithdraw(type, name, bankAccount, money), loading = true) { mRootView?.commitSuccess(it.msg) }
    }
}
