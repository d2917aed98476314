/*
 * Callbacks for a first load, a pull and a further load of lives, each carrying its own bean's
 * data.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.CurrentAndHistoryLiveListBean
import com.tallalia.mygroup.mvp.model.bean.PullBean

/**
 * The lives of the user's groups (LiveListFragment).
 */
interface LiveListContract {

    interface View : IView {
        fun loadData(mBean: CurrentAndHistoryLiveListBean.DataBean)
        fun loadPullData(mBean: PullBean.DataBean)
        /**
         * Takes the same bean type as loadData.
         */
        fun loadMoreLivesData(mBean: CurrentAndHistoryLiveListBean.DataBean)
    }
}
