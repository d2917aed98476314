/*
 * Tests the live tab of the main screen: the list of lives that are on, the history list of past
 * lives, and the add button, which routes by the stored real-name state. openLiveTab stores a
 * token, builds MainActivity, selects the tab in the bottom bar and finds its fragment by a tag
 * made from the button's id. It then waits until the history list has more than one row. Tests
 * that change a live record undo the change in a finally block, so later tests see the seed.
 */
package com.tallalia.mygroup

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.tallalia.mygroup.live.xiaozhibo.anchor.TCCameraAnchorActivity
import com.tallalia.mygroup.live.xiaozhibo.audience.TCAudienceActivity
import com.tallalia.mygroup.ui.activity.circle.AuthBaseInfoActivity
import com.tallalia.mygroup.ui.activity.circle.AuthWaitingOrFailActivity
import com.tallalia.mygroup.ui.activity.circle.CreateLiveActivity
import com.tallalia.mygroup.ui.activity.circle.CreateLiveTopicActivity
import com.tallalia.mygroup.ui.activity.circle.MainActivity
import com.tallalia.mygroup.ui.activity.circle.TopicDetailActivity
import com.tallalia.mygroup.ui.fragment.LiveListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ApiServer

/** The lives of the groups of the user: 311 (group 4) and 301 (group 1) are on, the rest have ended. */
@RunWith(RobolectricTestRunner::class)
class LiveTabTest {

    private val server: ApiServer = TestServer.start()

    /** The main screen of [userId] on its live tab, chosen in the bottom bar, once both lists have arrived. */
    private fun openLiveTab(userId: Int): Pair<MainActivity, Fragment> {
        // The token is stored before the activity is built, so the activity's requests carry this
        // user.
        prefs().edit().putString("token", server.tokenFor(userId)).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.rb_live).performClick()
        // The fragment's tag is the bottom button's id, as a string.
        val tab = activity.supportFragmentManager.findFragmentByTag(R.id.rb_live.toString())!!
        // tab.view stays null until the fragment is created, so the wait tolerates a missing view
        // or list.
        waitFor { tab.view?.findViewById<RecyclerView>(R.id.rcv_history)?.let { rowTexts(it).size > 1 } == true }
        return activity to tab
    }

    private fun list(tab: Fragment, id: Int) = tab.requireView().findViewById<RecyclerView>(id)

    @Test
    fun theTabListsTheLivesOfTheGroupsAndOpensEach() {
        val (activity, tab) = openLiveTab(2)
        // Each row shows the live's name and then its group; these are the two lives on for user
        // 2.
        assertEquals(listOf(listOf("读书会开播啦", "文三路读书会"), listOf("创业路上的第一个坑", "杭州创业者联盟")), rowTexts(list(tab, R.id.recyclerView)))
        assertEquals(listOf("一本书读懂定价", "小团队绩效怎么定", "团队共读复盘"), rowTexts(list(tab, R.id.rcv_history)).take(3).map { it.first() })

        tapRow(list(tab, R.id.recyclerView), 0)
        // Row 0 opens the anchor screen, with the user id passed as a string.
        assertEquals("2", nextScreen(activity, TCCameraAnchorActivity::class.java).getStringExtra("user_id"))
        tapRow(list(tab, R.id.recyclerView), 1)
        // Row 1 is started for a result; reading it here takes it off the for-result queue, so the
        // later read after the replay tap gets that tap's intent.
        shadowOf(activity).nextStartedActivityForResult
        val watch = nextScreen(activity, TCAudienceActivity::class.java)
        // The audience screen gets the play URL and group 1.
        assertEquals("rtmp://live.example/room/9001" to 1, watch.getStringExtra("play_url") to watch.getIntExtra("groupId", 0))
        tapRow(list(tab, R.id.rcv_history), 0)
        // An ended live with a published topic opens that topic, 201.
        assertEquals(201, nextScreen(activity, TopicDetailActivity::class.java).getIntExtra("message_id", 0))

        // Publishing the replay's topic: back on 199 the list is asked again and the replay opens its topic.
        tapRow(list(tab, R.id.rcv_history), 2)
        val publish = shadowOf(activity).nextStartedActivityForResult.intent
        nextScreen(activity, CreateLiveTopicActivity::class.java)
        // The replay is glid 313, in group 4.
        assertEquals(313 to 4, publish.getIntExtra("group_live_id", 0) to publish.getIntExtra("group_id", 0))
        // The plain publish screen publishes nothing, so it reports nothing published.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(Robolectric.buildActivity(CreateLiveTopicActivity::class.java, publish).setup().get()).resultCode)
        val live = server.find("group_lives", "glid", 313)!!
        // Gives the replay a topic, as publishing would, before the result comes back.
        live.addProperty("message_id", 201)
        try {
            // Result code 199 with no data makes the tab ask for its lists again; the tap is
            // repeated until the refreshed row opens the topic.
            shadowOf(activity).receiveResult(publish, 199, null)
            waitFor {
                tapRow(list(tab, R.id.rcv_history), 2)
                shadowOf(activity).nextStartedActivity?.component?.className == TopicDetailActivity::class.java.name
            }
        } finally {
            // Resets the replay to having no topic even when the wait fails.
            live.addProperty("message_id", 0)
        }

        // The add button goes by the real-name state of the profile the main screen loaded as it opened: 2 passed.
        val add = tab.requireView().findViewById<View>(R.id.iv_add)
        // Waited for because the profile arrives after the screen opens.
        waitFor { prefs().getInt("isRealauth", 0) == 2 }
        add.performClick()
        nextScreen(activity, CreateLiveActivity::class.java)
        // 0 none, 1 waiting, 3 refused.
        prefs().edit().putInt("isRealauth", 0).commit()
        add.performClick()
        nextScreen(activity, AuthBaseInfoActivity::class.java)
        // State 1 opens the waiting screen with type 1, and state 3 opens the same screen with
        // type 2.
        for ((state, type) in listOf(1 to 1, 3 to 2)) {
            prefs().edit().putInt("isRealauth", state).commit()
            add.performClick()
            assertEquals(type, nextScreen(activity, AuthWaitingOrFailActivity::class.java).getIntExtra("type", 0))
        }
    }

    @Test
    fun aMemberWhoRunsNoGroupCanNotPublishAReplaysTopic() {
        // An ended live (state 3) of group 1, run by user 1, with no topic.
        val replay = JsonObject().apply {
            addProperty("glid", 399); addProperty("group_id", 1); addProperty("user_id", 1); addProperty("state", 3)
            addProperty("name", "年终复盘"); addProperty("room_id", 9099); addProperty("createtime", 1714000000); addProperty("message_id", 0)
        }
        server.list("group_lives").add(replay)
        try {
            // User 3 sees this replay in the history list but gets no topic from it.
            val (_, tab) = openLiveTab(3)
            val history = list(tab, R.id.rcv_history)
            assertEquals("年终复盘", rowTexts(history).last().first())
            // The replay is the last row of the history list.
            tapRow(history, rowTexts(history).size - 1)
            assertTrue(toastShown("暂未发布话题"))
        } finally {
            // Removes the added replay whatever the test's outcome.
            server.list("group_lives").remove(replay)
        }
    }

    @Test
    fun anAnswerThatLandsAfterTheListsViewIsGoneStillFillsTheList() {
        prefs().edit().putString("token", server.tokenFor(2)).commit()
        // A bare FragmentActivity hosts the list fragment alone, without the main screen.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = LiveListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // Detached before its answer lands, as a pager does with a page far off: the view goes, the fragment stays.
        activity.supportFragmentManager.beginTransaction().detach(page).commitNow()
        // field reads the fragment's itemList by reflection: the two lives that are on still
        // arrive although the view is gone.
        waitFor { (field(page, "itemList") as List<*>).size == 2 }
    }
}
