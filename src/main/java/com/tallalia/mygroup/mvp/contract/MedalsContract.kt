/*
 * One callback with a whole list of MedalsBean data entries, not a single bean.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.MedalsBean

interface MedalsContract {

    interface View : IView {
        fun loadData(mBean: List<MedalsBean.DataBean>)
    }
}
