/*
 * Loads the wallet balances and shows the server's message as an error when no data comes back.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.mvp.contract.MyWalletContract

class MyWalletPresenter : BasePresenter<MyWalletContract.View>() {

    fun getWallet() {
        send(RetrofitManager.service.getWallet()) {
            val data = it.data
            if (data != null) mRootView?.loadWallet(data) else mRootView?.showError(it.msg)
        }
    }
}
