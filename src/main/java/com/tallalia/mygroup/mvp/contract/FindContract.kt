package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.LevelAllGroupListBean

/**
 * The groups the user created and joined (FindFragment).
 */
interface FindContract {

    interface View : IView {
        fun loadData(mBean: LevelAllGroupListBean.DataBean)
    }
}
