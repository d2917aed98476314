/*
 * Shows a static layout whose only wired control is the back icon, which closes the activity;
 * initData and start do nothing.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.view.View
import android.widget.ImageView
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity

class UserTempleActivity : BaseActivity(), View.OnClickListener {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_user_temple
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)

    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()

        }
    }

}
