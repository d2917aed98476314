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
     * A dialog showing [msg] with 取消 ([cancel]) and 确定 ([ok]) buttons.
     */
    fun getMyDialog(context: Context, msg: String, cancel: DialogInterface.OnClickListener, ok: DialogInterface.OnClickListener): AlertDialog =
        AlertDialog.Builder(context).setMessage(msg).setNegativeButton("取消", cancel).setPositiveButton("确定", ok).create()

    /**
     * A dialog asking to confirm [msg]; [ok] runs on 确定, 取消 just closes it.
     */
    fun getConfirmDialog(context: Context, msg: String, ok: DialogInterface.OnClickListener): AlertDialog =
        AlertDialog.Builder(context).setMessage(msg).setNegativeButton("取消", null).setPositiveButton("确定", ok).create()
}
