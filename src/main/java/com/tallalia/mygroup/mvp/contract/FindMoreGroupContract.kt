package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.model.bean.VicinalGroupsBean

/**
 * The groups near the user and the place they are at (FindMoreGroupActivity).
 */
interface FindMoreGroupContract {

    interface View : IView {
        fun loadData(mBean: VicinalGroupsBean.DataBean)
        fun loadCurrentLocationInfo(mBean: BaseBean)
    }
}
