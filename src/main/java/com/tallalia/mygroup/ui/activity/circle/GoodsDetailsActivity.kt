package com.tallalia.mygroup.ui.activity.circle

import android.content.Context
import android.content.Intent
import com.tallalia.mygroup.base.PlainActivity

class GoodsDetailsActivity : PlainActivity("商品详情") {

    companion object {
        fun actionStart(context: Context, messageId: Int) {
            context.startActivity(Intent(context, GoodsDetailsActivity::class.java).putExtra("message_id", messageId))
        }

        fun actionStart(context: Context, gmid: Int, messageId: Int) {
            context.startActivity(Intent(context, GoodsDetailsActivity::class.java).putExtra("gmid", gmid).putExtra("message_id", messageId))
        }

        /** Opens the goods [pkId] of kind [pkType] from outside a screen (a push or a message), on top of its own task. */
        fun actionStartNewTask(context: Context, pkId: Int, pkType: Int) {
            context.startActivity(Intent(context, GoodsDetailsActivity::class.java).putExtra("message_id", pkId).putExtra("pk_type", pkType)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
    }
}
