package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView

/**
 * A screen that asks the server to text a code: the countdown starts once it is sent, and the button frees on failure.
 */
interface CodeContract {

    interface View : IView {
        fun countDown()
        fun setMessageCanClick()
    }
}
