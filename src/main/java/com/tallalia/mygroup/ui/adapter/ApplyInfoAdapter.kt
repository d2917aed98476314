/*
 * Backs an editable list of custom sign-up fields. Each row has a name of up to 12 characters, a
 * required checkbox stored as type 1 (checked) or 2 (unchecked), and a delete button behind a
 * confirm dialog. Edits are written both into the bound item and into the list entry at the row's
 * current layout position.
 */
package com.tallalia.mygroup.ui.adapter

import android.content.DialogInterface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.mvp.model.bean.AddInfoBean
import com.tallalia.mygroup.utils.DialogUtil
import com.tallalia.mygroup.utils.showToast

class ApplyInfoAdapter(datas: List<AddInfoBean>, layoutId: Int) : BaseQuickAdapter<AddInfoBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: AddInfoBean) {
        if (helper == null) return
        // Like the text watcher, the checkbox listener captures this item, so the holder is kept
        // on this row and not reused for another item.
        helper.setIsRecyclable(false)
        val etInfo = helper.getView<EditText>(R.id.et_info)
        helper.setText(R.id.et_info, item.name)
        etInfo.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(12))
        etInfo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                item.name = charSequence.toString()
                val addInfoBean = data[helper.layoutPosition]
                addInfoBean.name = charSequence.toString()


            }

            override fun afterTextChanged(editable: Editable?) {
                if (editable?.length!! > 12) {
                    editable.delete(12, etInfo.getSelectionEnd());
                    showToast("字数不能超过12")
                }
            }
        })
        val cbMust = helper.getView<CheckBox>(R.id.cb_must)
        // Only type 1 shows as checked, so any other value, including an unset one, shows
        // unchecked. The state is set before the new listener is installed, so this assignment
        // does not run it.
        cbMust.isChecked = item.type == 1;
        cbMust.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
                // Checked maps to 1 and unchecked maps to 2. After the first toggle the item never
                // holds any other value.
                if (b) {
                    item.type = 1
                    val addInfoBean = data[helper.layoutPosition]
                    addInfoBean.type = 1

                } else {
                    item.type = 2
                    val addInfoBean = data[helper.layoutPosition]
                    addInfoBean.type = 2

                }

            }
        }
        )
        helper.setOnClickListener(
            R.id.rl_delete,
            View.OnClickListener {
                DialogUtil.getConfirmDialog(
                    mContext, "确定删除当前条目？", DialogInterface.OnClickListener { dialog, which ->
                        data.removeAt(helper.layoutPosition)
                        notifyDataSetChanged()
                    }).show()
            })
    }


}
