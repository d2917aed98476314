/*
 * One callback with the home data and the page number it belongs to.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.HomeBean

interface HomeContract {

    interface View : IView {
        fun loadHome(mBean: HomeBean.DataBean, page: Int)
    }
}
