/*
 * Sheet-item handler that asks the activity's presenter to block an event.
 */
package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.widget.iosdialog.MyActionSheetDialog

// 屏蔽事件
internal class BlockEventSheetListener(private val listener: ItemChildClickListener, private val position: Int) :
    MyActionSheetDialog.OnSheetItemClickListener {
    override fun onClick(which: Int) {
        // Reads itemList at click time with the position captured when the sheet was built, and
        // passes both message_id and that position.
        listener.activity.mPresenter.blackEvent(listener.activity.itemList[position].message_id, position)
    }
}
