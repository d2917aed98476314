/*
 * Callbacks for bank info, binding and transpwd results, on top of CodeContract's countdown.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.mvp.model.bean.BankInfoBean

interface AuthBaseInfoContract {

    interface View : CodeContract.View {
        fun loadBankInfo(mBean: BankInfoBean.DataBean)
        fun bindSuccess(msg: String)
        fun transpwdSuccess(msg: String)
    }
}
