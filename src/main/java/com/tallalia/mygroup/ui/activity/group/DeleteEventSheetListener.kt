/*
 * Sheet-item handler that asks the presenter to delete the item at the captured position; delete
 * takes the position first, then message_id.
 */
package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.widget.iosdialog.MyActionSheetDialog

// 删除事件
internal class DeleteEventSheetListener(private val listener: ItemChildClickListener, private val position: Int) :
    MyActionSheetDialog.OnSheetItemClickListener {
    override fun onClick(which: Int) {
        listener.activity.mPresenter.delete(position, listener.activity.itemList[position].message_id)
    }
}
