/*
 * Confirmation screen whose only behaviour is the back button: tapping iv_finish closes it, while
 * initData and start do nothing.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.view.View

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import kotlinx.android.synthetic.main.activity_commitsuccess.*

class CommitSuccessActivity : BaseActivity(),View.OnClickListener {

    override fun attachLayoutRes(): Int = R.layout.activity_commitsuccess

    override fun initData() {

    }

    override fun initView() {
        // Clicks are routed through onClick below, which matches on the view id.
        iv_finish.setOnClickListener(this)
    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish->finish()
        }
    }
}
