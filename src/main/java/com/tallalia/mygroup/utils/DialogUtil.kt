package com.tallalia.mygroup.utils

import android.app.AlertDialog
import android.app.Dialog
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
     * The rules an anchor agrees to before going live; [listener] runs when the user confirms.
     */
    fun liveNoticeDialog(context: Context, listener: DialogInterface.OnClickListener): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle("直播须知")
            .setMessage("直播内容须遵守法律法规和社区规范，禁止发布违法、低俗及虚假信息，违规直播将被关闭。")
            .setPositiveButton("同意并开播", listener)
            .setNegativeButton("取消", null)
            .create()

    /**
     * Asks [message] with 确定 / 取消; [listener] runs on 确定, 取消 just closes.
     */
    fun getConfirmDialog(context: Context, message: String, listener: DialogInterface.OnClickListener): Dialog {
        return AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton("确定", listener)
            .setNegativeButton("取消", null)
            .create()
    }

    /**
     * A dialog showing [msg] with 取消 ([cancel]) and 确定 ([ok]) buttons.
     */
    fun getMyDialog(context: Context, msg: String, cancel: DialogInterface.OnClickListener, ok: DialogInterface.OnClickListener): AlertDialog =
        AlertDialog.Builder(context).setMessage(msg).setNegativeButton("取消", cancel).setPositiveButton("确定", ok).create()

    /**
     * Asks [title] with the explanation [msg]; [listener] runs on 确定, 取消 just closes.
     */
    fun getGroupDialog(context: Context, title: String, msg: String, listener: DialogInterface.OnClickListener): Dialog =
        AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", listener)
            .setNegativeButton("取消", null).create()
}
