/*
 * Shows a read-only confirmation after a withdrawal request succeeds. start copies the name,
 * account and money extras set by ApplyWithdrawActivity into text views, and the close icon or the
 * back button finishes the screen.
 */
package com.tallalia.mygroup.ui.activity.group

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity

class ApplyWithdrawShowActivity : BaseActivity(), View.OnClickListener {
    override fun attachLayoutRes(): Int = R.layout.activity_apply_withdraw_show
    override fun initData() {
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<Button>(R.id.bt_back).setOnClickListener(this)
    }

    override fun initView() {
    }

    override fun start() {
        // A missing extra shows as blank text rather than null.
        val name = intent.getStringExtra("name") ?: ""
        val account = intent.getStringExtra("account") ?: ""
        val money = intent.getStringExtra("money") ?: ""
        findViewById<TextView>(R.id.tv_name).text = name
        findViewById<TextView>(R.id.tv_bank_account).text = account
        findViewById<TextView>(R.id.tv_money).text = money
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish, R.id.bt_back -> finish()
        }
    }
}
