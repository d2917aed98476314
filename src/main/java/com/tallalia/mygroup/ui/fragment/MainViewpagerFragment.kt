/*
 * Builds a two-page tab screen, with a MainFragment and a FindFragment as pages, and opens a
 * creation popup from the add button. initView fills tabList and fragments in matching order and
 * hands both to TabLayoutAdapter. It then links tabLayout to the viewpager and calls setTabView,
 * which must come after setupWithViewPager because it styles the tabs that call creates. Tab
 * styling goes through the shared holder field, which is rebuilt for whichever tab each step or
 * callback touches. onClick reads the stored admin and real-name flags on every tap to choose the
 * popup and the activity it opens.
 */
package com.tallalia.mygroup.ui.fragment

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseLazyFragment
import com.tallalia.mygroup.ui.activity.circle.AuthBaseInfoActivity
import com.tallalia.mygroup.ui.activity.circle.AuthWaitingOrFailActivity
import com.tallalia.mygroup.ui.activity.circle.CreateActivityActivity
import com.tallalia.mygroup.ui.activity.circle.CreateGoodsActivity
import com.tallalia.mygroup.ui.activity.circle.CreateLiveActivity
import com.tallalia.mygroup.ui.activity.circle.CreatePrivateBoardActivity
import com.tallalia.mygroup.ui.activity.circle.CreateTopicActivity
import com.tallalia.mygroup.ui.adapter.TabLayoutAdapter
import com.tallalia.mygroup.utils.DisplayManager
import com.tallalia.mygroup.utils.Preference
import com.tallalia.mygroup.utils.showToast
import com.tallalia.mygroup.widget.MainPopup2View
import com.tallalia.mygroup.widget.MainPopupView
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.fragment_main_viewpager.*

class MainViewpagerFragment: BaseLazyFragment(), View.OnClickListener {

    override fun attachLayoutRes(): Int = R.layout.fragment_main_viewpager

    // Scratch wrapper for the tab being styled; it is replaced on every loop pass and every
    // selection callback, so after setup it points at the last tab touched rather than a fixed
    // one.
    private var holder: ViewHolder? = null

    private val tabList = ArrayList<String>()

    private val fragments = ArrayList<Fragment>()

    // Backed by a Preference delegate, so each read goes through the value stored under this key,
    // and the value is 0 when nothing is stored.
    private var isGroupAdmin by Preference("is_group_admin", 0)

    private var isMaster by Preference("is_master", 0)

    // Read by item 4 of the admin popup: 0 opens AuthBaseInfoActivity, 1 and 3 open
    // AuthWaitingOrFailActivity with type 1 or 2, and 2 opens CreateLiveActivity; any other value
    // opens nothing.
    private var isRealauth by Preference("isRealauth", 0)

    override fun initView() {
        iv_add.setOnClickListener(this)
        val mainFragment = MainFragment()
        val findFragment = FindFragment()
        // Titles and fragments are paired by index, so tab 0 shows the first title over
        // mainFragment; adding to one list without the other misaligns the pager.
        with(tabList) {
            add("脉博")
            add("发现")
        }
        with(fragments) {
            add(mainFragment)
            add(findFragment)
        }
        viewpager.adapter = TabLayoutAdapter(childFragmentManager, fragments, tabList)
        // With a limit of 1 and only two pages, both fragments stay created while the user
        // switches between them.
        viewpager.offscreenPageLimit = 1
        // Creates one tab per adapter page; setTabView needs these tabs to exist already.
        tabLayout.setupWithViewPager(viewpager)
        setTabView()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.iv_add -> {
                // Only a value of exactly 1 gets the five-item MainPopupView; any other value,
                // including the default 0, gets the three-item MainPopup2View.
                if (isGroupAdmin == 1) {
                    val popupV3 = XPopup.Builder(activity)
                        .atView(iv_add)
                        .hasShadowBg(false)
                        .offsetX(-DisplayManager.dip2px(12f))
                        .asCustom(MainPopupView(activity as FragmentActivity, object : MainPopupView.popItemClickListener {
                            override fun result(position: Int) {
                                when(position){
                                    0 -> startActivity(Intent(activity, CreateTopicActivity::class.java))
                                    1 -> startActivity(Intent(activity, CreateActivityActivity::class.java))
                                    2 -> startActivity(Intent(activity, CreatePrivateBoardActivity::class.java))
                                    // Checks isGroupAdmin again at tap time; if it reads 0, a
                                    // toast is shown in place of opening CreateGoodsActivity.
                                    3 -> {
                                        if(isGroupAdmin == 0){
                                            showToast("您不是群主")
                                        } else {
                                            startActivity(Intent(activity, CreateGoodsActivity::class.java))
                                        }
                                    }
                                    4 -> {
                                        when(isRealauth){
                                            0 -> startActivity(Intent(activity, AuthBaseInfoActivity::class.java))
                                            1 -> startActivity(Intent(activity, AuthWaitingOrFailActivity::class.java).putExtra("type",1))
                                            2 -> startActivity(Intent(activity, CreateLiveActivity::class.java))
                                            3 -> startActivity(Intent(activity, AuthWaitingOrFailActivity::class.java).putExtra("type",2))
                                        }
                                    }

                                }
                            }
                        }, 1))
                    popupV3.show()
                } else {
                    val popupV3 = XPopup.Builder(activity)
                        .atView(iv_add)
                        .hasShadowBg(false)
                        .offsetX(-DisplayManager.dip2px(12f))
                        .asCustom(MainPopup2View(activity as FragmentActivity, object : MainPopup2View.popItemClickListener {
                            override fun result(position: Int) {
                                when(position){
                                    0 -> startActivity(Intent(activity, CreateTopicActivity::class.java))
                                    1 -> startActivity(Intent(activity, CreateActivityActivity::class.java))
                                    2 -> startActivity(Intent(activity, CreatePrivateBoardActivity::class.java))
                                }
                            }
                        }))
                    popupV3.show()
                }
            }
        }
    }

    override fun lazyLoad() {
    }

    private fun setTabView() {
        // Iterate over all tabs and set the custom view
        holder = null
        for (i in 0 until tabList.size) {
            // The !! relies on the tab count from setupWithViewPager being equal to tabList.size,
            // which holds while both come from the lists filled in initView.
            val tab = tabLayout.getTabAt(i)!!
            // Inflates item_tab_data into the tab, so the title is shown by its tv_title view
            // rather than the default tab label.
            tab.setCustomView(R.layout.item_tab_data)
            holder = ViewHolder(tab.customView!!)
            //获取自定义的标题view
            holder!!.tvTabName.text = tabList[i]
            // The listener is registered only after this loop, so tab 0's selected look (25 sp,
            // bold) has to be set here by hand.
            if (i == 0) {
                holder!!.tvTabName.isSelected = true
                holder!!.tvTabName.textSize = 25f
                holder!!.tvTabName.typeface = Typeface.DEFAULT_BOLD
            }
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            // Restores the unselected look, 20 sp with normal weight, which pairs with the 25 sp
            // bold set on selection; for example, moving from tab 0 to tab 1 shrinks tab 0's title
            // and enlarges tab 1's.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                holder = ViewHolder(tab.customView!!)
                holder!!.tvTabName.isSelected = false
                holder!!.tvTabName.textSize = 20f
                holder!!.tvTabName.typeface = Typeface.DEFAULT
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                holder = ViewHolder(tab.customView!!)
                holder!!.tvTabName.isSelected = true
                holder!!.tvTabName.textSize = 25f
                holder!!.tvTabName.typeface = Typeface.DEFAULT_BOLD
                // Moves the pager to the tapped tab's page so the tab and the page stay in step.
                viewpager.currentItem = tab.position
            }
        })
    }

    // Finds the tv_title TextView inside one tab's custom view; the cast throws if the inflated
    // layout lacks that id or the view is not a TextView.
    inner class ViewHolder(tabView: View) {
        var tvTabName: TextView = tabView.findViewById<View>(R.id.tv_title) as TextView

    }

}
