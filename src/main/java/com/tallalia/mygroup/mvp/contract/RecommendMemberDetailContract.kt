package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.RecommendMemberDetailBean

/**
 * A recommended member and their groups (RecommendMemberDetailActivity).
 */
interface RecommendMemberDetailContract {

    interface View : IView {
        fun loadData(mBean: RecommendMemberDetailBean.DataBean)
    }
}
