/*
 * Edits a link and returns it to the caller. The field is filled from the "content" extra. Commit
 * accepts the text only when it is non-empty and BCValidationUtil.isStringValidURL passes, then
 * returns result code 3 with the text under "content". The close icon finishes with no result set.
 */
package com.tallalia.mygroup.ui.activity.group

import android.content.Intent
import android.text.TextUtils
import android.view.View

import cn.beecloud.BCValidationUtil

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.utils.showToast

import kotlinx.android.synthetic.main.activity_topic_link_detail.*

class TopicLinkDetailActivity : BaseActivity(), View.OnClickListener {

    private var content = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_topic_link_detail
    }

    override fun initData() {
        content = intent.getStringExtra("content")?:""
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_commit.setOnClickListener(this)

        et_content.setText(content)
    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        when (v?.id){
            R.id.tv_commit ->{
                val content = et_content.text.toString()
                // Invalid input only shows a toast, and the screen stays open so the user can
                // correct it.
                if(TextUtils.isEmpty(content) || !BCValidationUtil.isStringValidURL(content)){
                    showToast("请输入http(s)://www.开头的地址")
                }else{
                    setResult(3, Intent().putExtra("content",content))
                    finish()
                }
            }
            R.id.iv_finish ->{
                finish()
            }
        }
    }
}
