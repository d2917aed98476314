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
    }
}
