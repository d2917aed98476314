/*
 * Callbacks with upload results as string lists for the front and back, plus a message.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView

interface AuthIDCardContract {

    interface View : IView {
        fun uploadSuccessFront(list: MutableList<String>)
        fun uploadSuccessBack(list: MutableList<String>)
        fun loadSuccess(msg: String)
    }
}
