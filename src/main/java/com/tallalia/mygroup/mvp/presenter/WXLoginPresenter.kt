/*
 * Exchanges a WeChat auth code for a login and tells the view either loginSuccess or the bind
 * message.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.WXLoginContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils

class WXLoginPresenter : BasePresenter<WXLoginContract.View>() {

    /**
     * Trades the WeChat auth [code] for the user it names.
     */
    fun wxLogin(code: String) {
        addSubscription(RetrofitManager.service.wxLogin(code).compose(SchedulerUtils.ioToMain())
            .subscribe({
                val data = it.data
                // Both conditions are needed: any nonzero code, or code 0 with null data, goes to
                // loadBindInfo with msg.
                if (it.code == 0 && data != null) mRootView?.loginSuccess(data) else mRootView?.loadBindInfo(it.msg)
            }, {
                // Network and HTTP errors are handled only while a view is attached.
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }))
    }
}
