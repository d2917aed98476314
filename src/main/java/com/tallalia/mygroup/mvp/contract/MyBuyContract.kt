/*
 * Callbacks for the bought list as a whole MyBuyed, ticket submission, and closing an order at a
 * position.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.model.bean.MyBuyed

interface MyBuyContract {

    interface View : IView {
        fun loadBuyInfo(mBean: MyBuyed)
        fun submitTicketsResult(mBean: BaseBean)
        fun closeOrderResult(mBean: BaseBean, position: Int)
    }
}
