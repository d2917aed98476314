package com.tallalia.mygroup.ui.activity.circle

import androidx.fragment.app.Fragment
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.event.RefreshRedPointEvent
import com.tallalia.mygroup.ui.fragment.LiveFragment
import com.tallalia.mygroup.ui.fragment.MainViewpagerFragment
import com.tallalia.mygroup.ui.fragment.MineFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen that opens after login: one bottom tab a part of the app, each showing its fragment.
 */
class MainActivity : BaseActivity() {

    private val tabs: Map<Int, () -> Fragment> = mapOf(R.id.rb_home to { MainViewpagerFragment() }, R.id.rb_live to { LiveFragment() }, R.id.rb_mine to { MineFragment() })

    override fun attachLayoutRes(): Int = R.layout.activity_main

    override fun initData() {
    }

    override fun initView() {
        rg_tab.setOnCheckedChangeListener { _, checkedId -> showTab(checkedId) }
        rb_home.isChecked = true
    }

    override fun start() {
    }

    /** Shows the tab's fragment, made the first time the tab is chosen, and hides the others. */
    private fun showTab(id: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        val shown = supportFragmentManager.findFragmentByTag(id.toString())
        if (shown == null) transaction.add(R.id.fl_container, tabs.getValue(id)(), id.toString()) else transaction.show(shown)
        transaction.commitNow()
    }

    /**
     * The mine tab reports the audits waiting; its red point shows them once its view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshRedPointEvent(event: RefreshRedPointEvent) {
        val mine = supportFragmentManager.findFragmentByTag(R.id.rb_mine.toString()) as? MineFragment
        if (event.num > 0 && mine?.view != null) mine.setUnReadNum(event.num)
    }
}
