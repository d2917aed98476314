/*
 * Shows a reply layout whose send button passes the typed text, unchanged and possibly empty, to
 * the callback, then closes.
 */
package com.tallalia.mygroup.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.tallalia.mygroup.R

/**
 * Writes a reply to a join request; 发送 hands it back with code 1.
 */
class ReplyDialog(context: Context, themeResId: Int, private val callBack: GiveActionCallBack) : Dialog(context, themeResId) {

    interface GiveActionCallBack {
        fun actionGiveCode(code: Int, content: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_reply)
        findViewById<View>(R.id.tv_send).setOnClickListener {
            // The code is always 1 here, and the text is sent without trimming or any check.
            callBack.actionGiveCode(1, findViewById<EditText>(R.id.et_content).text.toString())
            dismiss()
        }
    }
}
