/*
 * Sheet-item handler that asks the presenter to report the item at the captured position, and
 * passes its message_id rather than its user_id.
 */
package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.widget.iosdialog.MyActionSheetDialog

// 举报
internal class ReportUserSheetListener(private val listener: ItemChildClickListener, private val position: Int) :
    MyActionSheetDialog.OnSheetItemClickListener {
    override fun onClick(which: Int) {
        listener.activity.mPresenter.report(listener.activity.itemList[position].message_id)
    }
}
