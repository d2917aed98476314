package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.LabelBean

/**
 * The groups of one label (LabelFragment).
 */
interface LabelContract {

    interface View : IView {
        fun loadData(mBean: LabelBean.DataBean)
    }
}
