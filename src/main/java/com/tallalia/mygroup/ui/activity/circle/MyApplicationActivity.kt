/*
 * Hosts MyApplyGroupFragment in fl_content and shows a count badge in the title bar. The badge
 * changes only through RefreshAuditRedPointEvent, handled on the main thread.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.view.View
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.event.RefreshAuditRedPointEvent
import com.tallalia.mygroup.ui.fragment.MyApplyGroupFragment
import kotlinx.android.synthetic.main.activity_my_application.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的申请: the user's applications to join groups (MyApplyGroupFragment), their number as the title's badge.
 */
class MyApplicationActivity : BaseActivity() {

    override fun attachLayoutRes(): Int = R.layout.activity_my_application

    override fun initData() {
    }

    override fun initView() {
        iv_finish.setOnClickListener { finish() }
        supportFragmentManager.beginTransaction().add(R.id.fl_content, MyApplyGroupFragment()).commit()
    }

    override fun start() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAuditRedPointEvent(event: RefreshAuditRedPointEvent) {
        // A total of 0 or less hides the badge, though the text is still set. For example, 3 shows
        // "3".
        tv_red_point.visibility = if (event.total > 0) View.VISIBLE else View.GONE
        tv_red_point.text = event.total.toString()
    }
}
