package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView

/**
 * Editing one field of the user's profile, or a member's remark name (UpdateNickActivity).
 */
interface UpdateNickContract {

    interface View : IView {
        fun updateSuccess()
    }
}
