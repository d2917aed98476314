/*
 * Edits a group's description of up to 100 characters and returns it. Placeholder texts arriving
 * in the "content" extra are not copied in, so for them the field starts empty. Commit returns
 * result code 4 with the text under "groupDesc" without checking for empty input, and the close
 * icon returns nothing.
 */
package com.tallalia.mygroup.ui.activity.group

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.utils.showToast

import kotlinx.android.synthetic.main.activity_update_group_intro.*

class UpdateGroupIntroActivity : BaseActivity(), View.OnClickListener {

    private var content = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_update_group_intro
    }

    override fun initData() {
        content = intent.getStringExtra("content")?:""
        if (content != "暂无社群介绍" && !content.startsWith("社群的背景和介绍有待完善")){
            et_content.setText(content)
        }
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_commit.setOnClickListener(this)

        // The LengthFilter caps typed input at 100 characters. afterTextChanged trims any text
        // that is still longer.
        et_content.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
        et_content.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 100) {
                    // This removes text from index 100 up to the cursor. With 105 characters and
                    // the cursor at 105, characters 100 to 104 are removed.
                    s.delete(100, et_content.selectionEnd);//s.delete(int start,int end),start 保留小于要截取的字符长度。end截取起始位置(注：包括end所在位置的字符)
                    showToast("字数不能超过100")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows the current length against the limit, for example 37/100.
                tv_number.text = "${s?.length}/100"
            }
        })
    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        when (v?.id){
            R.id.tv_commit ->{
                setResult(4, Intent().putExtra("groupDesc",et_content.text.toString()))
                finish()
            }
            R.id.iv_finish ->{
                finish()
            }
        }
    }
}
