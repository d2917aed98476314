/*
 * Shows a tab strip with a single page, LiveListFragment, inside a ViewPager, next to an add
 * button. Tapping the button reads the stored isRealauth status and opens the matching screen. A
 * status of 0 opens the verification form. A status of 1 or 3 opens AuthWaitingOrFailActivity with
 * type 1 or 2. A status of 2 opens CreateLiveActivity. lazyLoad is left empty.
 */
package com.tallalia.mygroup.ui.fragment

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseLazyFragment
import com.tallalia.mygroup.ui.activity.circle.AuthBaseInfoActivity
import com.tallalia.mygroup.ui.activity.circle.AuthWaitingOrFailActivity
import com.tallalia.mygroup.ui.activity.circle.CreateLiveActivity
import com.tallalia.mygroup.ui.adapter.TabLayoutAdapter
import com.tallalia.mygroup.utils.Preference
import kotlinx.android.synthetic.main.fragment_live.*

class LiveFragment : BaseLazyFragment(), View.OnClickListener {
    // Stored verification status read by onClick; each of the values 0 to 3 leads to one screen.
    private var isRealauth by Preference("isRealauth", 0)
    private var isGroupAdmin by Preference("is_group_admin", 0)

    override fun useEventBus(): Boolean = true
    override fun attachLayoutRes(): Int = R.layout.fragment_live

    override fun initView() {



        iv_add.setOnClickListener(this)
        val titleList = ArrayList<String>()
        val fragments = ArrayList<Fragment>()
        titleList.add("我的社群")

        // The same titles go to TabLayoutAdapter together with the fragments, in matching order.
        for (i in titleList) {
            tab_layout.addTab(tab_layout.newTab().setText(i))
        }


        fragments.add(LiveListFragment())
        val tabLayoutAdapter = TabLayoutAdapter(childFragmentManager, fragments, titleList)
        viewpager.adapter = tabLayoutAdapter
        // Keeps one page on each side of the current one alive.
        viewpager.offscreenPageLimit = 1
        tab_layout.setupWithViewPager(viewpager)

    }

    override fun lazyLoad() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_add -> {
                // A status outside 0 to 3 makes the tap do nothing.
                when (isRealauth) {
                    0 -> {
                        //未认证
                        startActivity(Intent(activity, AuthBaseInfoActivity::class.java))
                    }
                    3 -> {
                        //审核失败
                        startActivity(Intent(activity, AuthWaitingOrFailActivity::class.java).putExtra("type", 2))

                    }
                    1 -> {
                        //待审核
                        startActivity(Intent(activity, AuthWaitingOrFailActivity::class.java).putExtra("type", 1))
                    }
                    2 -> {
                        //认证
                        startActivity(Intent(activity, CreateLiveActivity::class.java))
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
