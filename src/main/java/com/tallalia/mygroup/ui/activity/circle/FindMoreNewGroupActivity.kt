/*
 * Shows twelve fixed category tabs in a ViewPager linked to the tab layout, each page backed by
 * its own LabelFragment, and the back icon closes the screen.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.ui.adapter.TabLayoutAdapter
import com.tallalia.mygroup.ui.fragment.LabelFragment
import kotlinx.android.synthetic.main.activity_more_group_new.*

class FindMoreNewGroupActivity : BaseActivity(), View.OnClickListener {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_more_group_new
    }

    override fun initData() {

    }

    override fun initView() {
        iv_finish.setOnClickListener(this)

    }

    override fun start() {
        val tabNames: MutableList<String> = mutableListOf()
        val fragments: MutableList<Fragment> = mutableListOf()

        tabNames.add("全部")
        tabNames.add("亲子")
        tabNames.add("文艺")
        tabNames.add("生活")
        tabNames.add("娱乐")
        tabNames.add("健康")
        tabNames.add("时尚")
        tabNames.add("经济")
        tabNames.add("美食")
        tabNames.add("行业")
        tabNames.add("科技")
        tabNames.add("其他")

        for (tabName in tabNames) {
            tab_layout.addTab(tab_layout.newTab().setText(tabName))
        }

        // Each fragment gets its tab name under the "name" argument, so index i of fragments
        // matches index i of tabNames for TabLayoutAdapter.
        for (i in tabNames.indices) {
            val fragment = LabelFragment()
            fragments.add(fragment)
            val bundle = Bundle()
            bundle.putString("name", tabNames[i])
            fragment.arguments = bundle

        }

        viewpager.adapter = TabLayoutAdapter(supportFragmentManager, fragments, tabNames)
        // With twelve pages, a limit of 11 keeps every fragment alive while switching tabs.
        viewpager.offscreenPageLimit = 11
        tab_layout.setupWithViewPager(viewpager)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
        }
    }


}
