/*
 * Tests the message screens under Robolectric: the new-message list with its paging and per-code
 * navigation, the history list whose rows open only from their detail link, retrying a failed page
 * from its footer, and the empty view. Each test opens its screen through open and reads the
 * loaded messages from the activity's itemList field. The expected counts follow the test server's
 * data: user 1 has 13 unread and 2 read messages, and user 3 has none.
 */
package com.tallalia.mygroup

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.mygroup.mvp.model.bean.NewMsgBean
import com.tallalia.mygroup.ui.activity.circle.EventDetailActivity
import com.tallalia.mygroup.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.mygroup.ui.activity.circle.HistoryMessageActivity
import com.tallalia.mygroup.ui.activity.circle.MyAuditActivity
import com.tallalia.mygroup.ui.activity.circle.MyBuyActivity
import com.tallalia.mygroup.ui.activity.circle.MySelloutActivity
import com.tallalia.mygroup.ui.activity.circle.NewMessageActivity
import com.tallalia.mygroup.ui.activity.circle.TopicDetailActivity
import com.tallalia.mygroup.ui.activity.circle.WebViewActivity
import com.tallalia.mygroup.ui.activity.group.GroupLiveActivity
import com.tallalia.mygroup.ui.activity.group.NewGroupDetailActivity
import com.tallalia.mygroup.ui.activity.group.TopicDetailWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    /**
     * setup() drives the activity through onCreate, onStart and onResume, so the user's token must
     * be in prefs before it runs.
     */
    private fun <T : android.app.Activity> open(screen: Class<T>, userId: Int): T {
        prefs().edit().putString("token", TestServer.start().tokenFor(userId)).commit()
        return Robolectric.buildActivity(screen).setup().get()
    }

    @Suppress("UNCHECKED_CAST")
    private fun items(activity: Any) = field(activity, "itemList") as List<NewMsgBean.DataBean.ListBean>

    @Test
    fun newMessagesArePagedAndEachOpensTheScreenItsTypeNames() {
        val activity = open(NewMessageActivity::class.java, 1)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page holds 10 messages. The second is asked for only once the list is laid out
        // tall enough to bind the load-more footer, so layOutRows runs inside the condition.
        // Reaching 13 means the second page of 3 arrived.
        waitFor { items(activity).size == 10 }
        waitFor { layOutRows(list); items(activity).size == 13 }
        // containsAll checks row 0's text and time without pinning the row's other views.
        assertTrue(rowTexts(list)[0].containsAll(listOf("周明转发了话题《合作伙伴招募说明》", "2024-05-20 09:30")))

        // Taps the first row with the given code, or the last one when last is true, and returns
        // the intent it started. Code 1100 appears at least twice, and its first and last rows
        // open different screens.
        fun tap(code: Int, screen: Class<*>, last: Boolean = false): Intent {
            tapRow(list, if (last) items(activity).indexOfLast { it.code == code } else items(activity).indexOfFirst { it.code == code })
            return nextScreen(activity, screen)
        }
        assertEquals("https://www.partner.example/join", tap(1100, TopicDetailWebViewActivity::class.java).getStringExtra("url"))
        assertEquals(201, tap(1100, TopicDetailActivity::class.java, last = true).getIntExtra("message_id", 0))
        assertEquals(101, tap(1002, EventDetailActivity::class.java).getIntExtra("message_id", 0))
        assertEquals(11, tap(1003, GoodsDetailsActivity::class.java).getIntExtra("message_id", 0))
        assertEquals(102, tap(1200, EventDetailActivity::class.java).getIntExtra("message_id", 0))
        val goods = tap(1300, GoodsDetailsActivity::class.java)
        assertEquals(listOf(401, 2), listOf(goods.getIntExtra("message_id", 0), goods.getIntExtra("pk_type", 0)))
        assertEquals(1, tap(1301, MySelloutActivity::class.java).getIntExtra("isGroupAdmin", 0))
        tap(1302, MyBuyActivity::class.java)
        assertEquals(1, tap(2000, MyAuditActivity::class.java).getIntExtra("isGroupAdmin", 0))
        val web = tap(2001, WebViewActivity::class.java)
        assertEquals(listOf(12, 2), listOf(web.getIntExtra("type", 0), web.getIntExtra("groupId", 0)))
        assertEquals(3, tap(2002, NewGroupDetailActivity::class.java).getIntExtra("groupId", 0))
        val live = tap(1400, GroupLiveActivity::class.java)
        assertEquals(1, live.getIntExtra("groupId", 0))
        // The flags are compared for equality, so no flag other than NEW_TASK and CLEAR_TOP may be
        // set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, live.flags)
        // A 1203 message starts nothing when tapped.
        tapRow(list, items(activity).indexOfFirst { it.code == 1203 })
        assertNull(shadowOf(activity).nextStartedActivity)

        // The history link is found on the activity, not inside a row.
        activity.findViewById<View>(R.id.tv_history).performClick()
        nextScreen(activity, HistoryMessageActivity::class.java)
    }

    @Test
    fun theHistoryListsTheMessagesReadBeforeAndOpensThemFromTheirLink() {
        val activity = open(HistoryMessageActivity::class.java, 1)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { items(activity).size == 2 }
        assertEquals(listOf("陈芸回复了您的评论", "您已签到活动《创业者春季交流会》"), items(activity).map { it.content })
        // Tapping a history row's body starts nothing. Only its tv_detail view opens the message:
        // topic 201 for row 0 and event 101 for row 1.
        tapRow(list, 0)
        assertNull(shadowOf(activity).nextStartedActivity)
        rowView(list, 0, R.id.tv_detail).performClick()
        assertEquals(201, nextScreen(activity, TopicDetailActivity::class.java).getIntExtra("message_id", 0))
        rowView(list, 1, R.id.tv_detail).performClick()
        assertEquals(101, nextScreen(activity, EventDetailActivity::class.java).getIntExtra("message_id", 0))
    }

    @Test
    fun aFailedPageIsAskedAgainWhenItsFooterIsTapped() {
        // Used for both lists. It waits for the 10-row first page, makes the next message/list
        // call fail, and waits until the last row shows the retry text. It then taps child 10,
        // which is the footer because 10 rows come before it, and waits until count messages have
        // loaded.
        fun retry(screen: Class<out android.app.Activity>, count: Int) {
            val activity = open(screen, 1)
            val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
            waitFor { items(activity).size == 10 }
            failNextCall("message/list")
            waitFor { rowTexts(list).last() == listOf("加载失败，点击重试") }
            list.getChildAt(10).performClick()
            waitFor { layOutRows(list); items(activity).size == count }
        }
        retry(NewMessageActivity::class.java, 13)
        // With user 1's 13 new messages read too, the history has 15.
        val unread = TestServer.start().list("user_messages").map { it.asJsonObject }.filter { it.get("user_id").asInt == 1 && it.get("read").asInt == 0 }
        unread.forEach { it.addProperty("read", 1) }
        try {
            retry(HistoryMessageActivity::class.java, 15)
        } finally {
            unread.forEach { it.addProperty("read", 0) }
        }
    }

    @Test
    fun aUserWithoutMessagesSeesTheEmptyView() {
        // Nothing will arrive for user 3, so the test waits for the refresh spinner to stop
        // instead of waiting for items. The single row shown is the empty view's text.
        val activity = open(NewMessageActivity::class.java, 3)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { !activity.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing }
        assertEquals(listOf(listOf("暂无数据")), rowTexts(list))
    }
}
