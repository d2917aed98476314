/*
 * Choosing the quit sheet item opens a confirmation dialog, and only that dialog's confirm button,
 * through GroupQuitConfirmListener, calls the presenter to leave the group.
 */
package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.utils.DialogUtil
import com.tallalia.mygroup.widget.iosdialog.MyActionSheetDialog

/**
 * 点击退出社群后弹出确认对话框
 */
internal class GroupQuitSheetListener(val activity: NewGroupDetailActivity) : MyActionSheetDialog.OnSheetItemClickListener {
    override fun onClick(which: Int) {
        DialogUtil.getGroupDialog(
            activity,
            "确定要退出该社群？",
            "退出社群后，您发布的内容仍然会在社群中显示，除非您将其删除。",
            GroupQuitConfirmListener(this)
        ).show()
    }
}
