package com.tallalia.mygroup.base

import com.tallalia.mygroup.R
import kotlinx.android.synthetic.main.activity_plain.*

/**
 * A screen that shows only its [title] and a back button.
 */
abstract class PlainActivity(private val title: String) : BaseActivity() {

    override fun attachLayoutRes(): Int = R.layout.activity_plain

    override fun initData() {
    }

    override fun initView() {
        tv_title.text = title
        iv_finish.setOnClickListener { finish() }
    }

    override fun start() {
    }
}
