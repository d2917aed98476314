/*
 * A view that receives one MyPromotionDetailBean's data through loadDetail.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.MyPromotionDetailBean

interface MyPromotionDetailContract {

    interface View : IView {
        fun loadDetail(mBean: MyPromotionDetailBean.DataBean)
    }
}
