/*
 * A single callback hands the view the profile data held in PersonalInfoBean.DataBean.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.PersonalInfoBean

/**
 * The user's own profile (PersonalInfoActivity).
 */
interface PersonalInfoContract {

    interface View : IView {
        fun loadInfo(mBean: PersonalInfoBean.DataBean)
    }
}
