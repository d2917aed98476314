/*
 * A PlainActivity titled "订单详情". Its actionStart opens it with the order id under "order_id".
 */
package com.tallalia.mygroup.ui.activity.circle

import android.content.Context
import android.content.Intent
import com.tallalia.mygroup.base.PlainActivity

class OrderDetailsCActivity : PlainActivity("订单详情") {

    companion object {
        fun actionStart(context: Context, orderId: Int) {
            context.startActivity(Intent(context, OrderDetailsCActivity::class.java).putExtra("order_id", orderId))
        }
    }
}
