/*
 * Click handler that dismisses the dialog it was given, whichever view was clicked.
 */
package com.tallalia.mygroup.ui.activity.group

import android.app.Dialog
import android.view.View

internal class DialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
