/*
 * Confirm-button handler for the quit dialog; it reaches the activity through the sheet listener
 * and asks the presenter to leave groupId.
 */
package com.tallalia.mygroup.ui.activity.group

import android.content.DialogInterface

internal class GroupQuitConfirmListener(private val sheet: GroupQuitSheetListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        sheet.activity.mPresenter.quitGroup(sheet.activity.groupId)
    }
}
