/*
 * Confirms cancelling one order. The order id and list position given at construction come back
 * through the callback on confirm, while cancel only closes the dialog.
 */
package com.tallalia.mygroup.widget.commentwidget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.tallalia.mygroup.R

/**
 * Asks whether to cancel the order [orderId]; 确定 hands it back with the row's [position].
 */
class DeleteOrderDialog(context: Context, themeResId: Int, private val callBack: GiveActionCallBack,
                        private val orderId: String, private val position: Int) : Dialog(context, themeResId) {

    interface GiveActionCallBack {
        fun actionDeleteCode(i: String, position: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_order)
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            // Both values are passed back exactly as given to the constructor, so the caller can
            // act on the order and its row together.
            callBack.actionDeleteCode(orderId, position)
            dismiss()
        }
        // Cancel does not call the callback.
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
