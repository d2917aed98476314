package com.tallalia.mygroup.ui.activity.circle

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.event.RefreshRedPointEvent
import com.tallalia.mygroup.event.ShowOrHideMainChatRedPointEvent
import com.tallalia.mygroup.ui.fragment.ChatFragment
import com.tallalia.mygroup.ui.fragment.LiveFragment
import com.tallalia.mygroup.ui.fragment.MainFragment
import com.tallalia.mygroup.ui.fragment.MainViewpagerFragment
import com.tallalia.mygroup.ui.fragment.MineFragment
import com.tallalia.mygroup.utils.Preference
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen that opens after login: one bottom tab a part of the app, each showing its fragment.
 */
class MainActivity : BaseActivity() {

    private val tabs: Map<Int, () -> Fragment> = mapOf(R.id.rb_home to { MainViewpagerFragment() }, R.id.rb_live to { LiveFragment() },
        R.id.rb_chat to { ChatFragment() }, R.id.rb_mine to { MineFragment() })
    private var unReadRingNum by Preference("unReadRingNum", 0)

    /** A push counts one more new message, shown on the chat tab. */
    private val pushReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            unReadRingNum += 1
            val chat = supportFragmentManager.findFragmentByTag(R.id.rb_chat.toString()) as? ChatFragment
            if (chat?.view != null) chat.setUnReadNum(unReadRingNum) else v_chat_point.visibility = View.VISIBLE
        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_main

    override fun initData() {
    }

    override fun initView() {
        rg_tab.setOnCheckedChangeListener { _, checkedId -> showTab(checkedId) }
        // Every tab is made as the screen opens: the mine tab loads the profile whose flags the other tabs read.
        val transaction = supportFragmentManager.beginTransaction()
        tabs.filterKeys { supportFragmentManager.findFragmentByTag(it.toString()) == null }
            .forEach { (id, tab) -> transaction.add(R.id.fl_container, tab(), id.toString()) }
        transaction.commitNow()
        rb_home.isChecked = true
        if (unReadRingNum > 0) v_chat_point.visibility = View.VISIBLE
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, IntentFilter(MainFragment.MESSAGE_RECEIVED_ACTION))
    }

    override fun start() {
    }

    /** Shows the tab's fragment, made the first time it is shown, and hides the others. */
    private fun showTab(id: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        val shown = supportFragmentManager.findFragmentByTag(id.toString())
        if (shown == null) transaction.add(R.id.fl_container, tabs.getValue(id)(), id.toString()) else transaction.show(shown)
        transaction.commitNow()
        val tab = supportFragmentManager.findFragmentByTag(id.toString())
        tab?.userVisibleHint = true
        if (tab is ChatFragment && unReadRingNum > 0) tab.setUnReadNum(unReadRingNum)
    }

    /**
     * The mine tab reports the audits waiting; its red point shows them once its view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshRedPointEvent(event: RefreshRedPointEvent) {
        val mine = supportFragmentManager.findFragmentByTag(R.id.rb_mine.toString()) as? MineFragment
        if (event.num > 0 && mine?.view != null) mine.setUnReadNum(event.num)
    }

    /** The chat tab's red point: hidden once the new messages are opened, shown while some wait. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showOrHideMainChatRedPointEvent(event: ShowOrHideMainChatRedPointEvent) {
        v_chat_point.visibility = if (event.type == 2 && unReadRingNum > 0) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver)
    }
}
