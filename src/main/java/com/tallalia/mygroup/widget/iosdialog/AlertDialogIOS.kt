/*
 * Wraps an AlertDialog.Builder behind chained setters. show builds and shows a dialog from
 * whatever has been set.
 */
package com.tallalia.mygroup.widget.iosdialog

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * A confirmation dialog: a title, a message and up to two buttons, built in chained calls.
 */
class AlertDialogIOS(context: Context) {

    /**
     * This holds a builder, not a dialog, so each show call creates a new dialog.
     */
    private val dialog = AlertDialog.Builder(context)

    fun builder(): AlertDialogIOS = this

    fun setTitle(title: String): AlertDialogIOS = apply { dialog.setTitle(title) }

    /**
     * An empty message is skipped, leaving the dialog without a message area.
     */
    fun setMsg(msg: String): AlertDialogIOS = apply { if (msg.isNotEmpty()) dialog.setMessage(msg) }

    /**
     * The View.OnClickListener receives null as its view, so listeners must not use that argument.
     */
    fun setPositiveButton(text: String, listener: View.OnClickListener): AlertDialogIOS =
        apply { dialog.setPositiveButton(text) { _, _ -> listener.onClick(null) } }

    fun setNegativeButton(text: String, listener: View.OnClickListener): AlertDialogIOS =
        apply { dialog.setNegativeButton(text) { _, _ -> listener.onClick(null) } }

    fun show() {
        dialog.show()
    }
}
