/*
 * favResult is overloaded; which one runs depends on whether a FavBean or a BaseBean is passed.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.model.bean.FavBean

interface MyFavContract {

    interface View : IView {
        fun favResult(mBean: FavBean)
        fun favResult(mBean: BaseBean)
    }
}
