/*
 * uploadSuccess hands back the uploaded list of strings; loadData hands over a CreateLiveBean's
 * data.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.CreateLiveBean

interface CreateLiveContract {

    interface View : IView {
        fun uploadSuccess(list: MutableList<String>)
        fun loadData(mBean: CreateLiveBean.DataBean)
    }
}
