/*
 * Checks the main screen's home tab: the add button's publish menu, which changes with the stored
 * role and real-name flags, and the feed, whose cards each open their own detail screen. openMain
 * logs in before MainActivity is built, because the profile that sets those flags loads as the
 * screen opens. publish taps the add button and then one item of the popup menu, and returns the
 * intent that item started. cards lays the feed out tall and keeps only the children that are
 * cards. The feed test edits seed records for its own cases and puts them back before it ends.
 */
package com.tallalia.mygroup

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.ui.activity.circle.AuthBaseInfoActivity
import com.tallalia.mygroup.ui.activity.circle.BoardFinishActivity
import com.tallalia.mygroup.ui.activity.circle.CreateLiveActivity
import com.tallalia.mygroup.ui.activity.circle.CreateTopicActivity
import com.tallalia.mygroup.ui.activity.circle.EventDetailActivity
import com.tallalia.mygroup.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.mygroup.ui.activity.circle.MainActivity
import com.tallalia.mygroup.ui.activity.circle.PhotoAlbumActivity
import com.tallalia.mygroup.ui.activity.circle.TopicDetailActivity
import com.tallalia.mygroup.ui.activity.group.TopicDetailWebViewActivity
import com.tallalia.mygroup.ui.fragment.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTabTest {

    private fun openMain(): MainActivity {
        // Has to come before the activity is built, since the activity sends requests with the
        // stored login as it opens.
        logIn("13800000001")
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** The publish menu's item [position], after a tap on the add button. */
    private fun publish(activity: MainActivity, position: Int): Intent {
        activity.findViewById<View>(R.id.iv_add).performClick()
        // The menu is a PopupWindow, and the application shadow gives the one shown most recently.
        val menu = shadowOf(activity.application).latestPopupWindow.contentView
        // Index 0 is the topic item and index 4 the live item, the only two the tests use.
        val items = listOf(R.id.tv_pop_topic, R.id.tv_pop_event, R.id.tv_pop_board, R.id.tv_pop_goods, R.id.tv_pop_live)
        menu.findViewById<View>(items[position]).performClick()
        return shadowOf(activity).nextStartedActivity
    }

    private fun cards(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // Children without ll_root, such as a footer, are left out, so the indices count cards
        // only.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.ll_root) != null }
    }

    @Test
    fun theAddButtonOffersThePublishMenuByRole() {
        val activity = openMain()
        assertTrue(shownTexts(activity.window.decorView).containsAll(listOf("脉博", "发现", "首页")))
        // Reopens the menu on every call, so the live item reflects the flag as it stands at that
        // moment.
        fun liveOffered(): Int {
            activity.findViewById<View>(R.id.iv_add).performClick()
            return shadowOf(activity.application).latestPopupWindow.contentView.findViewById<View>(R.id.tv_pop_live).visibility
        }
        // The profile loaded as the main screen opened: user 1 runs group 1, so a live is offered; a plain member gets none.
        waitFor { prefs().getInt("is_group_admin", 0) == 1 }
        assertEquals(View.VISIBLE, liveOffered())
        // Clearing the flag by hand hides the live item the next time the menu opens.
        prefs().edit().putInt("is_group_admin", 0).commit()
        assertEquals(View.GONE, liveOffered())
        // The topic item does not depend on the flag.
        assertEquals(CreateTopicActivity::class.java.name, publish(activity, 0).component!!.className)

        prefs().edit().putInt("is_group_admin", 1).putInt("isRealauth", 0).commit()
        // With the live item showing but real-name state 0, the live item leads to the real-name
        // form instead.
        assertEquals(AuthBaseInfoActivity::class.java.name, publish(activity, 4).component!!.className)
        prefs().edit().putInt("isRealauth", 2).commit()
        // Real-name state 2 leads to creating a live.
        assertEquals(CreateLiveActivity::class.java.name, publish(activity, 4).component!!.className)
    }

    @Test
    fun theFeedPagesOpensEachCardAndRefreshesOnAPush() {
        val server = TestServer.start()
        // The event has no pictures and shows its album button.
        val event = server.find("events", "message_id", 102)!!
        // remove returns the cover, which is kept so it can be restored.
        val cover = event.remove("cover")
        event.addProperty("is_album_show", 1)
        val activity = openMain()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page holds five cards.
        waitFor { cards(list).size == 5 }
        // Newest first: the goods, a board, an event, the linked topic, the topic.
        assertEquals("创业者年度会员", cards(list)[0].findViewById<TextView>(R.id.tv_title).text)
        cards(list)[0].findViewById<View>(R.id.ll_root).performClick()
        val goods = shadowOf(activity).nextStartedActivity
        assertEquals(GoodsDetailsActivity::class.java.name, goods.component!!.className)
        // 11 is the gmid of that goods card in the seed.
        assertEquals(11, goods.getIntExtra("gmid", 0))
        cards(list)[2].findViewById<View>(R.id.ll_root).performClick()
        assertEquals(EventDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The album button shows because is_album_show was set to 1 above.
        cards(list)[2].findViewById<View>(R.id.bt_album).performClick()
        assertEquals(PhotoAlbumActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Restores the event once its cards have been checked.
        event.add("cover", cover)
        event.remove("is_album_show")
        cards(list)[3].findViewById<View>(R.id.ll_root).performClick()
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(TopicDetailWebViewActivity::class.java.name, link.component!!.className)
        // The linked topic opens its URL in a web view instead of the topic detail.
        assertEquals("https://www.partner.example/join", link.getStringExtra("url"))
        cards(list)[4].findViewById<View>(R.id.ll_root).performClick()
        val topic = shadowOf(activity).nextStartedActivity
        assertEquals(TopicDetailActivity::class.java.name, topic.component!!.className)
        assertEquals(201, topic.getIntExtra("message_id", 0))

        // Scrolling past the first page loads the next one, which adds two more cards.
        list.scrollToPosition(5)
        waitFor { cards(list).size == 7 }
        cards(list)[6].findViewById<View>(R.id.ll_root).performClick()
        val board = shadowOf(activity).nextStartedActivity
        assertEquals(BoardFinishActivity::class.java.name, board.component!!.className)
        // The board card opens its finish screen with comeFrom 2.
        assertEquals(2, board.getIntExtra("comeFrom", 0))

        // This topic is newer than the rest, so it comes first once the feed reloads.
        server.list("topics").add(JsonObject().apply {
            addProperty("message_id", 203); addProperty("user_id", 2); addProperty("title", "新话题"); addProperty("createtime", 1714000000)
        })
        // A local broadcast of the home tab's action with type 1 makes the feed load again.
        LocalBroadcastManager.getInstance(App.context).sendBroadcast(Intent(MainFragment.MESSAGE_RECEIVED_ACTION).putExtra(MainFragment.KEY_TYPE, 1))
        waitFor { cards(list).firstOrNull()?.findViewById<TextView>(R.id.tv_title)?.text == "新话题" }
        // Takes the added topic off the server again.
        server.list("topics").remove(server.find("topics", "message_id", 203))
    }
}
