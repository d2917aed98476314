/*
 * Tests MyAuditActivity under Robolectric: its posts tab with paging, retry and an audit screen
 * per post kind, its join-requests tab with states and the ReplyGroupActivity that agrees, replies
 * or refuses, and the permission checks that stop a non-admin. open stores the token and userId
 * and builds the activity with the isGroupAdmin extra. persons switches to the second tab and
 * waits for its rows, and reply taps a row's status view and builds the reply screen from the
 * intent that was started. restore puts back every server row these tests change.
 */
package com.tallalia.mygroup

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.tallalia.mygroup.mvp.model.bean.MyAuditEventBean
import com.tallalia.mygroup.ui.activity.circle.BoardAuditDetailActivity
import com.tallalia.mygroup.ui.activity.circle.EventAuditDetailActivity
import com.tallalia.mygroup.ui.activity.circle.MyAuditActivity
import com.tallalia.mygroup.ui.activity.circle.ReplyGroupActivity
import com.tallalia.mygroup.ui.activity.circle.TopicAuditDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.ApiServer

/** User 2 runs groups 1 (admin), 2 and 4 (master): posts 203, 103, 303 await audit there, and requests 601 to 604 and 613. */
@RunWith(RobolectricTestRunner::class)
class MyAuditTest {

    private lateinit var server: ApiServer
    private lateinit var controller: ActivityController<MyAuditActivity>

    /**
     * The activity gets isGroupAdmin as an extra. With 0 it shows a single tab, as the last test
     * checks.
     */
    private fun open(userId: Int, isGroupAdmin: Int): MyAuditActivity {
        server = TestServer.start()
        prefs().edit().putString("token", server.tokenFor(userId)).putInt("userId", userId).commit()
        controller = Robolectric.buildActivity(MyAuditActivity::class.java, Intent().putExtra("isGroupAdmin", isGroupAdmin)).setup()
        return controller.get()
    }

    /**
     * !! fails the test at once if the seeded request is gone.
     */
    private fun request(goodId: Int) = server.find("join_requests", "good_id", goodId)!!

    /** The join requests tab, once all its pages have arrived. */
    private fun persons(activity: MyAuditActivity, count: Int): RecyclerView {
        // Tab 1 holds the requests. rv_person must be visible once it is selected, and layOutRows
        // in the condition lets later pages load until count rows are in personList.
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val list = activity.findViewById<RecyclerView>(R.id.rv_person)
        assertEquals(View.VISIBLE, list.visibility)
        waitFor { layOutRows(list); (field(activity, "personList") as List<*>).size == count }
        return list
    }

    /** The reply screen [activity] started for row [position]'s 查看. */
    private fun reply(activity: MyAuditActivity, list: RecyclerView, position: Int): ReplyGroupActivity {
        rowView(list, position, R.id.tv_status).performClick()
        // The started intent is replayed into a new ReplyGroupActivity, so the reply screen gets
        // exactly the extras the list sent.
        return Robolectric.buildActivity(ReplyGroupActivity::class.java, nextScreen(activity, ReplyGroupActivity::class.java)).setup().get()
    }

    @After
    fun restore() {
        // Puts back what the tests change: requests 601 and 602 to state 0, join_replies down to
        // its first row, and post 204 to group 3.
        controller.destroy()
        listOf(601, 602).forEach { request(it).addProperty("state", 0) }
        server.list("join_replies").apply { while (size() > 1) remove(size() - 1) }
        server.find("audit_posts", "message_id", 204)!!.addProperty("group_id", 3)
    }

    @Test
    fun aFailedPageOfPostsIsAskedAgainWhenItsFooterIsTapped() {
        // Moving post 204 into group 2 gives user 2 a fourth pending post, so there is a second
        // page to fail; restore moves it back.
        TestServer.start().find("audit_posts", "message_id", 204)!!.addProperty("group_id", 2)
        failNextCall("audit/messages", page = 2)
        val activity = open(2, 1)
        val posts = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val items = field(activity.supportFragmentManager.fragments[0], "itemList") as List<*>
        waitFor { rowTexts(posts).last() == listOf("加载失败，点击重试") }
        // Child 3 is the footer, after the three first-page rows.
        posts.getChildAt(3).performClick()
        waitFor { layOutRows(posts); items.size == 4 }
    }

    @Test
    fun pendingPostsOpenTheirAuditScreensAndAgreeingARequestShowsItsNewState() {
        val activity = open(2, 1)
        val posts = activity.findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST")
        val items = field(activity.supportFragmentManager.fragments[0], "itemList") as List<MyAuditEventBean.DataBean.ListBean>
        waitFor { items.size == 3 }
        // A post row shows its kind, its title, then the poster and group.
        assertEquals(listOf("牌局", "周六下午桥牌练习", "孙浩 · 西湖分会"), rowTexts(posts)[0])
        // Rows 0 to 2 are of three different kinds. Each opens its own audit screen with that
        // post's message_id.
        mapOf(0 to BoardAuditDetailActivity::class.java, 1 to EventAuditDetailActivity::class.java, 2 to TopicAuditDetailActivity::class.java)
            .forEach { (row, screen) ->
                tapRow(posts, row)
                assertEquals(items[row].message_id, nextScreen(activity, screen).getIntExtra("message_id", 0))
            }

        // Five requests arrive, and rows 2 and 3 are already agreed and expired. Row 0 ends with
        // its open-to-view label.
        val list = persons(activity, 5)
        assertEquals(listOf("赵敏", "查看"), rowTexts(list)[0].let { listOf(it[0], it.last()) })
        assertEquals(listOf("已同意", "已过期"), rowTexts(list).subList(2, 4).map { it.last() })
        val screen = reply(activity, list, 1)
        // Row 1's source line names a group, and bt_cancel is GONE. Its chat already holds a
        // seeded reply.
        assertEquals("来源：通过社群", screen.findViewById<TextView>(R.id.tv_from).text)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.bt_cancel).visibility)
        waitFor { shownTexts(layOutRows(screen.findViewById(R.id.rv_chat))).contains("欢迎！方便说说想认识哪些同行吗？") }
        screen.findViewById<View>(R.id.bt_confirm).performClick()
        waitFor { screen.isFinishing }
        // Confirming finishes the reply screen and sets request 601, which is row 1, to state 2.
        // The list row then shows the agreed state.
        assertEquals(2, request(601).get("state").asInt)
        waitFor { rowTexts(list)[1].last() == "已同意" }
    }

    @Test
    fun aRequestThroughAnEventShowsItsItemsTakesRepliesAndCanBeRefused() {
        val activity = open(2, 1)
        val list = persons(activity, 5)
        val screen = reply(activity, list, 0)
        // Row 0 came through an event, so the screen lists that request's items as label and value
        // pairs.
        assertEquals("来源：通过活动", screen.findViewById<TextView>(R.id.tv_from).text)
        waitFor { shownTexts(layOutRows(screen.findViewById(R.id.recyclerView))) == listOf("公司", "敏行文化", "职位", "市场经理") }
        // The dialog's text goes out through tv_send and then shows in the chat under the
        // replier's name.
        screen.findViewById<View>(R.id.tv_call_back).performClick()
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.et_content).setText("请带上名片参加下周的见面会")
            findViewById<View>(R.id.tv_send).performClick()
        }
        waitFor { shownTexts(layOutRows(screen.findViewById(R.id.rv_chat))) == listOf("周明", "请带上名片参加下周的见面会") }
        screen.findViewById<View>(R.id.bt_cancel).performClick()
        waitFor { toastShown("已拒绝") }
        // Refusing sets request 602 to state 1 and takes it out of the list, which goes from 5
        // rows to 4.
        assertEquals(1, request(602).get("state").asInt)
        waitFor { layOutRows(list); (field(activity, "personList") as List<*>).size == 4 }
    }

    @Test
    fun onlyTheGroupsMasterOrAdminsAnswerARequestAndNonAdminsSeeNoRequestsTab() {
        // User 1 without the admin flag sees only one tab. A hand-built intent for request 602
        // then shows the reply screen refusing by itself: a toast on load, a toast on confirm, the
        // state left at 0 and the screen still open.
        val activity = open(1, 0)
        assertEquals(1, activity.findViewById<TabLayout>(R.id.tabLayout).tabCount)
        val intent = Intent(activity, ReplyGroupActivity::class.java).putExtra(ReplyGroupActivity.USER_ID, 5)
            .putExtra(ReplyGroupActivity.GROUP_ID, 2).putExtra(ReplyGroupActivity.GOOD_ID, 602).putExtra(ReplyGroupActivity.STATE, 0)
            .putExtra(ReplyGroupActivity.FROM_MID, 102).putExtra(ReplyGroupActivity.USER_NAME, "赵敏")
            .putExtra(ReplyGroupActivity.USER_AVATAR, "avatar/5.jpg").putExtra(ReplyGroupActivity.GROUP_NAME, "西湖分会")
        val screen = Robolectric.buildActivity(ReplyGroupActivity::class.java, intent).setup().get()
        waitFor { toastShown("无权查看该申请") }
        screen.findViewById<View>(R.id.bt_confirm).performClick()
        waitFor { toastShown("只有群主和管理员可以审核") }
        assertEquals(0, request(602).get("state").asInt)
        assertFalse(screen.isFinishing)
    }
}
