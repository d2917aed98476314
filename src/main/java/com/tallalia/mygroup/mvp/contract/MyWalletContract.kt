/*
 * One callback that hands the view a WalletBean's data.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.WalletBean

interface MyWalletContract {

    interface View : IView {
        fun loadWallet(mBean: WalletBean.DataBean)
    }
}
