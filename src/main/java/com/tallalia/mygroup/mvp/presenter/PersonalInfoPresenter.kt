/*
 * Fetches the user info from user/info and passes its data to the view's loadInfo, or the answer's
 * msg to showError when data is null.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.PersonalInfoContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class PersonalInfoPresenter : BasePresenter<PersonalInfoContract.View>() {

    fun getInfo() {
        send(RetrofitManager.service.getPersonalInfo()) {
            val data = it.data
            if (data != null) mRootView?.loadInfo(data) else mRootView?.showError(it.msg)
        }
    }
}
