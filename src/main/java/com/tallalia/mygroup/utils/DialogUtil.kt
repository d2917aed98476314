package com.tallalia.mygroup.utils

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface

object DialogUtil {

    /**
     * A progress dialog showing [message] that the user can't cancel.
     */
    fun getWaitDialog(context: Context, message: String): ProgressDialog {
        val dialog = ProgressDialog(context)
        dialog.setMessage(message)
        dialog.setCancelable(false)
        return dialog
    }

    /**
     * Asks to confirm [message]; [listener] runs when the user confirms.
     */
    fun getConfirmDialog(context: Context, message: String, listener: DialogInterface.OnClickListener): AlertDialog =
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton("确定", listener)
            .setNegativeButton("取消", null)
            .create()
}
