package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.mvp.contract.AuthBaseInfoContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.rx.SchedulerUtils

class AuthBaseInfoPresenter : CodePresenter<AuthBaseInfoContract.View>() {

    /**
     * Looks up the bank that issued [card]; a card the server does not know shows nothing.
     */
    fun getBankInfo(card: String) {
        addSubscription(RetrofitManager.service.getBankInfo(card).compose(SchedulerUtils.ioToMain())
            .subscribe({
                val data = it.data
                if (it.code == 0 && data != null) mRootView?.loadBankInfo(data)
            }, {}))
    }
}
