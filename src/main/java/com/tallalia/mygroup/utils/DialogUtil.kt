package com.tallalia.mygroup.utils

import android.app.ProgressDialog
import android.content.Context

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
}
