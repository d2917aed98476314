/*
 * Builds a bottom sheet of black or red text choices above a cancel row. builder creates the
 * dialog and the container that the lateinit fields hold, so it must come first. addSheetItem
 * appends rows in order, each bound to its own index. A tap closes the sheet and then reports that
 * index. show displays the sheet as built.
 */
package com.tallalia.mygroup.widget.iosdialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.tallalia.mygroup.R
import com.tallalia.mygroup.utils.DisplayManager

/**
 * A sheet of black or red choices at the bottom of the screen with a cancel button below them; call [builder] first.
 */
class MyActionSheetDialog(private val context: Context) {

    /**
     * Set only in builder; touching them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var dialog: Dialog
    private lateinit var items: LinearLayout

    fun builder(): MyActionSheetDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null)
        items = view.findViewById(R.id.ll_sheet_items)
        // The dialog is assigned a few lines later, before any click can reach this listener.
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        dialog = Dialog(context, R.style.ActionSheetDialogStyle)
        dialog.setContentView(view)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return this
    }

    fun setCancelable(cancel: Boolean): MyActionSheetDialog = apply { dialog.setCancelable(cancel) }

    fun setCanceledOnTouchOutside(cancel: Boolean): MyActionSheetDialog = apply { dialog.setCanceledOnTouchOutside(cancel) }

    /**
     * Adds a choice below the others; choosing it closes the sheet and tells [listener] its place, from 0.
     */
    fun addSheetItem(text: String, color: SheetItemColor, listener: OnSheetItemClickListener): MyActionSheetDialog {
        // Taken before addView, so indices run 0, 1, 2… in the order of the calls.
        val which = items.childCount
        val item = TextView(context)
        item.text = text
        item.textSize = 18f
        item.gravity = Gravity.CENTER
        item.setTextColor(Color.parseColor(color.color))
        item.setOnClickListener {
            dialog.dismiss()
            // The sheet is dismissed first, so the listener can safely open another dialog.
            listener.onClick(which)
        }
        // Each row is full width and 52dp high, converted with the current density.
        items.addView(item, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayManager.dip2px(52f)))
        return this
    }

    fun show() {
        dialog.show()
    }

    enum class SheetItemColor(val color: String) {
        Black("#333333"),
        Red("#FD4A2E")
    }

    fun interface OnSheetItemClickListener {
        fun onClick(which: Int)
    }
}
