/*
 * Fetches one recommended member's detail by user id for the view, or shows the answer's msg when
 * it carries no data.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.RecommendMemberDetailContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class RecommendMemberDetailPresenter : BasePresenter<RecommendMemberDetailContract.View>() {

    fun getData(userId: Int) {
        send(RetrofitManager.service.getRecommendMemberDetail(userId), loading = true) {
            // A local val lets the null check smart-cast data for loadData.
            val data = it.data
            if (data != null) mRootView?.loadData(data) else mRootView?.showError(it.msg)
        }
    }
}
