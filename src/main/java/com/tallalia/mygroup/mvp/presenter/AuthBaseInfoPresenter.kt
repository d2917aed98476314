package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.mvp.contract.AuthBaseInfoContract
import com.tallalia.mygroup.mvp.model.bean.BankInfoBean
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.rx.SchedulerUtils

class AuthBaseInfoPresenter : CodePresenter<AuthBaseInfoContract.View>() {

    /**
     * Looks up the bank that issued [card]; a card the server does not know shows an empty bank.
     */
    fun getBankInfo(card: String) {
        addSubscription(RetrofitManager.service.getBankInfo(card).compose(SchedulerUtils.ioToMain())
            .subscribe({
                val data = it.data
                mRootView?.loadBankInfo(if (it.code == 0 && data != null) data else BankInfoBean.DataBean())
            }, {}))
    }

    /**
     * Sets the trade password to [pwd], repeated as [repwd], with the SMS [code] the server texted the user.
     */
    fun changeTranspwd(code: String, pwd: String, repwd: String) {
        send(RetrofitManager.service.changeTranspwd(code, pwd, repwd), loading = true) { mRootView?.transpwdSuccess(it.msg) }
    }
}
