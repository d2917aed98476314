package com.tallalia.mygroup.ui.activity.circle

import androidx.fragment.app.Fragment
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.ui.fragment.MainViewpagerFragment
import kotlinx.android.synthetic.main.activity_main.*

/**
 * The main screen that opens after login: one bottom tab a part of the app, each showing its fragment.
 */
class MainActivity : BaseActivity() {

    private val tabs: Map<Int, () -> Fragment> = mapOf(R.id.rb_home to { MainViewpagerFragment() })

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
}
