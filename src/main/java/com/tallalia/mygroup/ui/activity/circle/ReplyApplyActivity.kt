/*
 * Declares the 申请详情 screen, whose behaviour comes from PlainActivity, and a helper that opens it.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.content.Context
import android.content.Intent
import com.tallalia.mygroup.base.PlainActivity

/**
 * One of the user's own applications to join a group.
 */
class ReplyApplyActivity : PlainActivity("申请详情") {

    companion object {
        /**
         * Puts each argument in the intent under its own parameter name as the key, so the screen
         * must read these exact keys.
         */
        fun actionStart(context: Context, groupname: String, headimg: String, userId: Int, groupId: Int, state: Int, price: String) {
            context.startActivity(Intent(context, ReplyApplyActivity::class.java).putExtra("groupname", groupname)
                .putExtra("headimg", headimg).putExtra("userId", userId).putExtra("groupId", groupId)
                .putExtra("state", state).putExtra("price", price))
        }
    }
}
