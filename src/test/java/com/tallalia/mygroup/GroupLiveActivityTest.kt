/*
 * Exercises group 4's live list through Robolectric. A user's token is stored, the screen is built
 * and its list is laid out by hand before every read. Tapping a live row starts the anchor,
 * audience, replay-topic or topic-publishing screen, depending on the live's state and the user.
 * Further tests cover deleting a live, retrying a failed page and reloading page 1 when a creation
 * event is posted, and they put server rows back afterwards.
 */
package com.tallalia.mygroup

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.event.ActivityCreateSuccessAndRefreshGroupDetailEvent
import com.tallalia.mygroup.ui.activity.circle.CreateLiveTopicActivity
import com.tallalia.mygroup.ui.activity.circle.GroupLiveSignedListActivity
import org.junit.Assert.assertEquals
import com.tallalia.mygroup.ui.activity.group.GroupLiveActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.ApiServer

/**
 * Group 4's lives: 311 is live (user 2 its anchor), 312 ended with its replay topic 201, 313 and 314 ended without one.
 */
@RunWith(RobolectricTestRunner::class)
class GroupLiveActivityTest {

    private val server: ApiServer = TestServer.start()

    private fun open(userId: Int): Activity {
        prefs().edit().putString("token", server.tokenFor(userId)).commit()
        val intent = Intent(App.context, GroupLiveActivity::class.java).putExtra("groupId", 4).putExtra("groupName", "文三路读书会")
        // Waits until at least one live row is bound before returning the screen.
        return Robolectric.buildActivity(GroupLiveActivity::class.java, intent).setup().get().also { a -> waitFor { rows(a).isNotEmpty() } }
    }

    /**
     * Robolectric does no real layout here, so each call measures and lays out the list at 1080 by
     * 20000 pixels, tall enough to bind every row as a child.
     */
    private fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recyclerView).let { l ->
        l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        l.layout(0, 0, 1080, 20000)
        (0 until l.childCount).map { l.getChildAt(it) }.filter { shownTexts(it).size > 1 }
    }

    /** The next screen [activity] started, with its request code, in the order they were started. */
    private fun started(activity: Activity) = shadowOf(activity).let { a ->
        waitFor { a.peekNextStartedActivityForResult() != null }
        // Pops that screen, so each call returns the next one started.
        a.nextStartedActivityForResult
    }

    /**
     * Matches a row by its first shown text, the live's title.
     */
    private fun row(activity: Activity, name: String) = rows(activity).first { shownTexts(it).first() == name }

    @Test
    fun theGroupsLivesOpenAsAnchorAudienceOrReplay() {
        // User 2 is the anchor of 311.
        val anchor = open(2)
        assertEquals(listOf("读书会开播啦", "一本书读懂定价", "团队共读复盘"), rows(anchor).take(3).map { shownTexts(it).first() })
        row(anchor, "读书会开播啦").performClick()
        val push = started(anchor).intent
        assertEquals("com.tallalia.mygroup.live.xiaozhibo.anchor.TCCameraAnchorActivity", push.component!!.className)
        // The anchor screen gets the group's picture as "user_headpic".
        assertEquals("https://media.example/group/4.jpg", push.getStringExtra("user_headpic"))

        // The replay with a topic opens it; without one, an admin publishes it and the list reloads on 199.
        row(anchor, "一本书读懂定价").performClick()
        val topic = started(anchor).intent
        assertEquals("com.tallalia.mygroup.ui.activity.circle.TopicDetailActivity" to 201, topic.component!!.className to topic.getIntExtra("message_id", 0))
        row(anchor, "团队共读复盘").performClick()
        val create = started(anchor)
        assertEquals(CreateLiveTopicActivity::class.java.name to 199, create.intent.component!!.className to create.requestCode)
        assertEquals(313 to 4, create.intent.getIntExtra("group_live_id", 0) to create.intent.getIntExtra("group_id", 0))
        // The publishing screen is built, and its result code is fed back as the answer to request
        // 199.
        val published = Robolectric.buildActivity(CreateLiveTopicActivity::class.java, create.intent).setup().get()
        shadowOf(anchor).receiveResult(create.intent, shadowOf(published).resultCode, null)

        row(anchor, "团队共读复盘").findViewById<View>(R.id.tv_signed_list).performClick()
        val signed = started(anchor).intent
        // The signed-list button opens that live's list by glid, here 313.
        assertEquals(GroupLiveSignedListActivity::class.java.name to 313, signed.component!!.className to signed.getIntExtra("glid", 0))

        // User 1 is not the anchor, so the live opens for watching.
        val audience = open(1)
        row(audience, "读书会开播啦").performClick()
        val watch = started(audience).intent
        // The audience screen gets these ids as strings, while "groupId" is an int.
        assertEquals(listOf("2", "9011", "rtmp://live.example/room/9011"), listOf("pusher_id", "group_id", "play_url").map { watch.getStringExtra(it) })
        assertEquals(4, watch.getIntExtra("groupId", 0))
        row(audience, "团队共读复盘").performClick()
        // A user who is not an admin, tapping a replay without a topic, only sees a toast.
        waitFor { toastShown("暂未发布话题") }
    }

    @Test
    fun anEndedLiveIsDeletedOnTheServerButNotByAnyone() {
        // User 1 can open the delete sheet, but the server refuses the delete.
        val stranger = open(1)
        row(stranger, "读书会试播").findViewById<View>(R.id.tv_del_live).performClick()
        // The sheet's first item confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.ll_sheet_items).getChildAt(0).performClick()
        waitFor { toastShown("您没有删除权限") }

        val master = open(2)
        // The row is kept so it can be added back after the server drops it.
        val deleted = server.find("group_lives", "glid", 314)!!
        row(master, "读书会试播").findViewById<View>(R.id.tv_del_live).performClick()
        ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.ll_sheet_items).getChildAt(0).performClick()
        waitFor { server.find("group_lives", "glid", 314) == null && rows(master).none { shownTexts(it).first() == "读书会试播" } }
        // Three of the four seeded lives remain.
        assertEquals(3, rows(master).size)
        server.list("group_lives").add(deleted) // the seed back for other tests: one server per JVM
    }

    @Test
    fun aFailedPageIsAskedAgainAndACreatedActivityReloadsPageOne() {
        // Eight older lives give group 4 a second page (ten a page).
        val added = (1..8).map { addLive(4, "往期直播$it", 1714000000L - it) }.toMutableList()
        try {
            val activity = open(2)
            val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
            fun names() = rows(activity).map { shownTexts(it).first() }
            // Lays the list out before reading its texts; the last text is the footer.
            fun footer() = shownTexts(list.also { rows(activity) }).last()
            // Page 1 already loaded in open(), so the call that fails is page 2.
            failNextCall("group/lives")
            waitFor { footer() == "加载失败，点击重试" }
            // The last child is the failure footer, and tapping it asks for page 2 again.
            list.getChildAt(list.childCount - 1).performClick()
            waitFor { footer() == "没有更多数据了" }
            val before = names()
            // Twelve distinct titles mean no live was loaded twice.
            assertEquals(12, before.distinct().size)
            // This live has a later timestamp than every other, and it goes into added so the
            // finally block removes it too.
            added += addLive(4, "新建的直播", 1716000000L)
            EventBus.getDefault().post(ActivityCreateSuccessAndRefreshGroupDetailEvent())
            waitFor { footer() == "没有更多数据了" && names().size != 12 }
            // Page 1 is fetched anew: the new live heads the list, followed by all the earlier
            // ones in the same order.
            assertEquals(listOf("新建的直播") + before, names())
        } finally {
            added.forEach { server.list("group_lives").remove(it) }
        }
    }
}
