/*
 * Sheet-item handler that asks the activity's presenter to block the user who posted the item at
 * the captured position.
 */
package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.widget.iosdialog.MyActionSheetDialog

// 屏蔽用户
internal class BlockUserSheetListener(private val listener: ItemChildClickListener, private val position: Int) :
    MyActionSheetDialog.OnSheetItemClickListener {
    override fun onClick(which: Int) {
        listener.activity.mPresenter.blackUser(listener.activity.itemList[position].user_id)
    }
}
