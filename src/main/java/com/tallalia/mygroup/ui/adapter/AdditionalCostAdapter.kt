/*
 * Backs an editable list of extra charges, each row with a name field, a price field and a
 * long-press delete. Typing writes straight back into the row's bean, so the adapter's list always
 * holds what the user has typed. Long-pressing the card asks for confirmation, then removes that
 * entry and redraws the whole list.
 */
package com.tallalia.mygroup.ui.adapter

import android.content.DialogInterface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.mvp.model.bean.AddRoomBean
import com.tallalia.mygroup.utils.DialogUtil
import com.tallalia.mygroup.utils.showToast

class AdditionalCostAdapter(datas: List<AddRoomBean>, layoutId: Int) :
    BaseQuickAdapter<AddRoomBean, BaseViewHolder>(layoutId, datas) {

    /**
     * Sets both fields from the bean, then adds one text watcher to each field to copy edits back.
     * Every call to convert adds new watchers and never removes the old ones.
     */
    override fun convert(helper: BaseViewHolder?, item: AddRoomBean) {
        if (helper == null) return
        // The watchers added below are never removed. A holder that is not recycled stays on this
        // row, so its watchers keep writing into this item and not into whichever item later
        // reuses the view.
        helper.setIsRecyclable(false)
        helper.setText(R.id.et_addl_info, item.rname)
            .setText(R.id.et_price, item.rprice.toString() + "")
        val etName = helper.getView<EditText>(R.id.et_addl_info)
        // The filter stops the name at 10 characters while it is typed or pasted. The check in
        // afterTextChanged uses the same limit.
        etName.filters = arrayOf(InputFilter.LengthFilter(10))
        etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //修改itemlist中的值
                item.rname = s.toString()
                //修改原始data中的值
                val addRoomBean = data[helper.getLayoutPosition()]
                addRoomBean.rname = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
                if (s?.length!! > 10) {
                    s.delete(10, etName.getSelectionEnd())
                    showToast("字数不能超过10")
                }
            }
        })
        val etMoney = helper.getView<EditText>(R.id.et_price)
        etMoney.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Stores the raw field text as the price, so it may be empty or not a valid number
            // until it is checked somewhere else.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //修改itemlist中的值
                item.rprice = s.toString()
                val addRoomBean = data[helper.getLayoutPosition()]
                addRoomBean.rprice = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        helper.setOnLongClickListener(
            R.id.card_room,
            View.OnLongClickListener {
                DialogUtil.getConfirmDialog(
                    mContext, "确定删除当前条目？", DialogInterface.OnClickListener { dialog, which ->
                        data.removeAt(helper.layoutPosition)
                        notifyDataSetChanged()
                    }).show()
                // Returning true consumes the long press, so no ordinary click fires after it.
                true
            })
    }
}
