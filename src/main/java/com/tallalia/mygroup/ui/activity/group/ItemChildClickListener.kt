/*
 * Builds the action sheet shown when a child view of a list item is clicked, and picks its entries
 * from that item's flags. Each entry gets a sheet listener that holds this object and the
 * position, and those listeners reach the presenter through its activity property.
 */
package com.tallalia.mygroup.ui.activity.group

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.widget.iosdialog.MyActionSheetDialog

/**
 * 点击条目子控件弹出操作菜单
 */
internal class ItemChildClickListener(val activity: NewGroupDetailActivity) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
        val dialog = MyActionSheetDialog(activity)
            .builder()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
        // Report, block-user and block-event are added only when is_sponsor is not 1; for example,
        // is_sponsor 0 gives all three.
        if (activity.itemList[position].is_sponsor != 1) {
            dialog.addSheetItem("举报用户", MyActionSheetDialog.SheetItemColor.Black, ReportUserSheetListener(this, position))
                .addSheetItem("屏蔽用户", MyActionSheetDialog.SheetItemColor.Black, BlockUserSheetListener(this, position))
                .addSheetItem("屏蔽事件", MyActionSheetDialog.SheetItemColor.Black, BlockEventSheetListener(this, position))
        }
        // Delete is added only when ismaster is 1 and category is not 2, and show() runs once on
        // either branch.
        if (activity.itemList[position].ismaster == 1 && activity.itemList[position].category != 2) {
            dialog.addSheetItem("删除事件", MyActionSheetDialog.SheetItemColor.Red, DeleteEventSheetListener(this, position))
                .show()
        } else {
            dialog.show()
        }
    }
}
