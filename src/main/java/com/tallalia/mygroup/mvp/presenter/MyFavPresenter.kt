/*
 * Lists the user's favourites and cancels one; both answers go to the same favResult.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.mvp.contract.MyFavContract

class MyFavPresenter : BasePresenter<MyFavContract.View>() {

    /**
     * The user's favourites whose goods name holds [keyword] ("" for all).
     */
    fun getMyFavListInfo(keyword: String) {
        send(RetrofitManager.service.getFavList(keyword)) { mRootView?.favResult(it) }
    }

    fun cancelFav(messageId: Int) {
        // The cancel answer also arrives through favResult, so the view must tell it apart from a
        // list answer.
        send(RetrofitManager.service.cancelFav(messageId)) { mRootView?.favResult(it) }
    }
}
