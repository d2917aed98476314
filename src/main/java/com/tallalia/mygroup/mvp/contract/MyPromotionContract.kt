/*
 * One callback with the data part of a MyPromotionBean.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.MyPromotionBean

interface MyPromotionContract {

    interface View : IView {
        fun loadData(mBean: MyPromotionBean.DataBean)
    }
}
