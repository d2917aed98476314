/*
 * Drives the group-finding screens through Robolectric against a stub API server. Each test stores
 * a user's token, builds a screen and waits for its lists to fill from the server. It then taps
 * rows, arrows and buttons, checking the rows shown, the screens started and the extras they
 * carry. Three tests swap RxJava's io scheduler for one that only queues requests, so answers are
 * released in an order the test picks, and each restores the default scheduler in a finally block.
 * Location rows a test saves on the shared server are removed in finally blocks, so the seed order
 * holds for the other tests.
 */
package com.tallalia.mygroup

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.ui.activity.circle.FindMoreGroupActivity
import com.tallalia.mygroup.ui.activity.circle.FindMoreNewGroupActivity
import com.tallalia.mygroup.ui.activity.circle.FindMoreSameGroupActivity
import com.tallalia.mygroup.ui.activity.circle.GroupLocationActivity
import com.tallalia.mygroup.ui.activity.circle.MainActivity
import com.tallalia.mygroup.ui.activity.circle.RecommendMemberDetailActivity
import com.tallalia.mygroup.ui.activity.circle.WebViewActivity
import com.tallalia.mygroup.ui.activity.group.NewGroupDetailActivity
import com.zhy.view.flowlayout.TagFlowLayout
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ApiServer

/** Groups 1-5 of the seed; user 1 runs group 1, is awaiting payment in 3 and under review in 5. */
@RunWith(RobolectricTestRunner::class)
class FindGroupsTest {

    /**
     * The server comes from TestServer.start(), and its rows are shared with the other test
     * classes, so any seed data changed here must be put back.
     */
    private val server: ApiServer = TestServer.start()

    /**
     * Stores the server's token for userId under "token" with commit(), so the write is done
     * before the test builds its first screen.
     */
    private fun logIn(userId: Int) = prefs().edit().putString("token", server.tokenFor(userId)).commit()

    /**
     * Takes the first text of each row, the group name; the footer row also shows up as the last
     * entry.
     */
    private fun names(list: RecyclerView) = rowTexts(list).map { it.first() }

    /** Taps row [position] of [list] and answers the screen it opened with its "groupId". */
    private fun open(activity: Activity, list: RecyclerView, position: Int, screen: Class<*>): Int {
        tapRow(list, position)
        val next = nextScreen(activity, screen)
        // Only the web-view screen is checked for a "type" extra, which must be 12.
        if (screen == WebViewActivity::class.java) assertEquals(12, next.getIntExtra("type", 0))
        return next.getIntExtra("groupId", 0)
    }

    /** Sends the held io requests [sent] in turn, each answer landing on the main looper before the next goes out. */
    private fun answerInTurn(sent: MutableList<Runnable>) {
        // The queue is checked again on every pass because an answer can queue a new request, such
        // as page 2, which then goes out in the same loop.
        while (sent.isNotEmpty()) {
            sent.removeAt(0).run()
            // Without idling, every request would run before any answer reached the UI, and the
            // order the test means to reproduce would be lost.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun theFindPageShowsTheGroupsTheUserCreatedAndJoinedAsTrees() {
        // User 3 sees 滨江分会 as a created group and 杭州创业者联盟 as a joined one.
        logIn(3)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Pager item 1 holds the created and joined lists.
        activity.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        val created = activity.findViewById<RecyclerView>(R.id.rv_create)
        val joined = activity.findViewById<RecyclerView>(R.id.rv_join)
        // A second text in the joined row means its owner and admin line has arrived, not just the
        // name.
        waitFor { rowTexts(joined).isNotEmpty() && rowTexts(joined)[0].size == 2 }
        assertEquals(listOf(listOf("滨江分会（1）", "群主：陈芸")), rowTexts(created))
        assertEquals(listOf(listOf("杭州创业者联盟（12）", "群主：林晓丨管理员：周明")), rowTexts(joined))

        // Tapping a row's arrow inserts its children below it; tapping it again removes them, as
        // the second tap on the created arrow shows.
        rowView(created, 0, R.id.iv_arrow).performClick()
        rowView(joined, 0, R.id.iv_arrow).performClick()
        waitFor { names(created) == listOf("滨江分会（1）", "滨江产品沙龙（0）") }
        waitFor { names(joined) == listOf("杭州创业者联盟（12）", "西湖分会（2）") }
        // The child row 西湖分会 keeps its arrow's space but draws it INVISIBLE.
        assertEquals(View.INVISIBLE, rowView(joined, 1, R.id.iv_arrow).visibility)
        rowView(created, 0, R.id.iv_arrow).performClick()
        waitFor { names(created) == listOf("滨江分会（1）") }

        // Row 1 of the expanded joined list is its child, group 2.
        assertEquals(2, open(activity, joined, 1, NewGroupDetailActivity::class.java))
        activity.findViewById<View>(R.id.tv_find_more).performClick()
        nextScreen(activity, FindMoreGroupActivity::class.java)
    }

    @Test
    fun nearbyGroupsComePagedAndFollowThePlaceTheUserPicks() {
        logIn(1)
        val activity = Robolectric.buildActivity(FindMoreGroupActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Six rows: five groups plus the footer.
        waitFor { names(list).size == 6 }
        assertEquals(listOf("杭州创业者联盟", "西湖分会", "滨江分会", "文三路读书会", "滨江产品沙龙", "没有更多数据了"), names(list))
        assertEquals(1, open(activity, list, 0, NewGroupDetailActivity::class.java))
        // Row 2 is 滨江分会, group 3, where the seed has user 1 awaiting payment, so it opens in the
        // web view rather than the detail screen.
        assertEquals(3, open(activity, list, 2, WebViewActivity::class.java))

        val place = activity.findViewById<TextView>(R.id.tv_join)
        place.performClick()
        // Without coarse-location permission, the place button only shows a toast and starts
        // nothing.
        assertTrue(toastShown("暂未授权"))
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        place.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        // The map picker is started for a result, with an empty "lat" extra.
        assertEquals(GroupLocationActivity::class.java.name to "", picker.component!!.className to picker.getStringExtra("lat"))
        // The try/finally removes the saved location even when an assertion fails.
        try {
            val device = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // The simulated GPS fix is set before the map screen is built, since that screen
            // returns it as its result.
            shadowOf(device).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.21; longitude = 120.21 })
            val map = shadowOf(Robolectric.buildActivity(GroupLocationActivity::class.java, picker).setup().get())
            // Feeds the map screen's result back to the list screen, as if the user confirmed the
            // place.
            shadowOf(activity).receiveResult(picker, map.resultCode, map.resultIntent)
            assertEquals("30.21,120.21", place.text)
            // Picking a place also saves a user_locations row for user 1 on the server, and the
            // list reloads in a new order with the 滨江 groups first.
            waitFor { server.find("user_locations", "user_id", 1) != null }
            waitFor { names(list) == listOf("滨江分会", "滨江产品沙龙", "杭州创业者联盟", "西湖分会", "文三路读书会", "没有更多数据了") }
        } finally {
            server.list("user_locations").remove(server.find("user_locations", "user_id", 1))
        }

        // The two icons lead to the same-group list and the new-group list.
        activity.findViewById<View>(R.id.iv_same).performClick()
        nextScreen(activity, FindMoreSameGroupActivity::class.java)
        activity.findViewById<View>(R.id.iv_new).performClick()
        nextScreen(activity, FindMoreNewGroupActivity::class.java)
    }

    @Test
    fun anEarlierPageOneAnswerThatLandsAfterLoadMoreIsDropped() {
        logIn(1)
        val sent = ArrayList<Runnable>()
        // Each io task is added to sent instead of running, so no request reaches the server until
        // answerInTurn sends it.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { sent.add(it) } }
        try {
            val activity = Robolectric.buildActivity(FindMoreGroupActivity::class.java).setup().get()
            val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
            // start() and onResume() each ask for page 1; each request then goes out and is answered in turn, and an answer
            // that lays the list out with room below it asks for page 2.
            answerInTurn(sent)
            // Each group appears once, in seed order, ending with the footer: the late page-1
            // answer neither duplicates rows nor replaces what load-more built.
            assertEquals(listOf("杭州创业者联盟", "西湖分会", "滨江分会", "文三路读书会", "滨江产品沙龙", "没有更多数据了"), names(list))
        } finally {
            // Passing null restores the default io scheduler for the tests that follow.
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
    }

    @Test
    fun aPlacePickedWhileItsPageOneIsSlowListsEachGroupOnceInItsOrder() {
        logIn(1)
        // The controller is kept so the test can pause and resume the screen around the map
        // result.
        val controller = Robolectric.buildActivity(FindMoreGroupActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The first load goes out normally, before io is held.
        waitFor { names(list).size == 6 }
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        activity.findViewById<View>(R.id.tv_join).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        val sent = ArrayList<Runnable>()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { sent.add(it) } }
        try {
            // Back from the map, onResume's page 1 is answered in the old order, then the place is saved; the page 1
            // that follows the saved place is held back until the list has been laid out again.
            controller.pause()
            // Delivers a map result with code 2, address 萧山 and coordinates 30.16, 120.26 while
            // the screen is paused.
            shadowOf(activity).receiveResult(picker, 2, Intent().putExtra("address", "萧山").putExtra("latitude", 30.16).putExtra("longtitude", 120.26))
            controller.resume()
            // Runs the second held request before the first, then idles so both answers land
            // before the remaining requests go out one at a time.
            sent.removeAt(1).run()
            sent.removeAt(0).run()
            shadowOf(Looper.getMainLooper()).idle()
            answerInTurn(sent)
            // For the picked place, 滨江产品沙龙 now comes first, and each group still appears exactly
            // once.
            assertEquals(listOf("滨江产品沙龙", "滨江分会", "杭州创业者联盟", "西湖分会", "文三路读书会", "没有更多数据了"), names(list))
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null)
            server.list("user_locations").remove(server.find("user_locations", "user_id", 1))
        }
    }

    @Test
    fun eachLabelTabListsItsGroupsPaged() {
        logIn(1)
        val activity = Robolectric.buildActivity(FindMoreNewGroupActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("全部", "亲子", "文艺", "生活", "娱乐", "健康", "时尚", "经济", "美食", "行业", "科技", "其他"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Each tab's fragment is found by its "name" argument, so the lookup does not depend on
        // the order the fragment manager keeps them in.
        fun list(tab: String) = activity.supportFragmentManager.fragments.first { it.arguments?.getString("name") == tab }
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Five groups plus the footer.
        waitFor { names(list("全部")).size == 6 }
        assertEquals("滨江产品沙龙", names(list("全部"))[4])
        // Shown again, the tab asks page 1 anew; its page 2 fails, held back until the failure is set, and is asked again
        // when its footer is tapped.
        waitFor { names(list("亲子")).last() == "没有更多数据了" }
        val sent = ArrayList<Runnable>()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { sent.add(it) } }
        try {
            // Marking the tab visible again makes it ask for page 1 anew.
            activity.supportFragmentManager.fragments.first { it.arguments?.getString("name") == "全部" }.userVisibleHint = true
            sent.removeAt(0).run()
            // Five rows here are page 1's four groups and the footer; a non-empty queue shows page
            // 2 has been asked for but is still held.
            waitFor { names(list("全部")).size == 5 && sent.isNotEmpty() }
        } finally {
            // The scheduler is restored before the held page 2 is released, so the retry sent
            // later goes out on the normal scheduler.
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
        // This is set before the held request is released, so the call that fails is that page 2.
        failNextCall("group/label_groups")
        sent.removeAt(0).run()
        waitFor { names(list("全部")).last() == "加载失败，点击重试" }
        // Row 4 is the failure footer under page 1's four groups, and tapping it asks for page 2
        // again.
        tapRow(list("全部"), 4)
        waitFor { names(list("全部")).last() == "没有更多数据了" }
        // After the retry, 滨江产品沙龙 is back at index 4, once.
        assertEquals("滨江产品沙龙", names(list("全部"))[4])

        // Item 9 is the 行业 tab, counting 全部 as 0.
        activity.findViewById<ViewPager>(R.id.viewpager).currentItem = 9
        waitFor { names(list("行业")) == listOf("杭州创业者联盟", "西湖分会", "滨江分会") }
        assertEquals(listOf("文三路读书会"), names(list("文艺")))
        assertEquals(1, open(activity, list("行业"), 0, NewGroupDetailActivity::class.java))
        // For user 1, group 1 opens the detail screen and group 2 opens the web view.
        assertEquals(2, open(activity, list("行业"), 1, WebViewActivity::class.java))
    }

    @Test
    fun aRecommendedMemberShowsTheirTagsAndGroups() {
        logIn(1)
        // User 2 is the member shown.
        val intent = Intent(App.context, RecommendMemberDetailActivity::class.java).putExtra("userId", 2)
        val controller = Robolectric.buildActivity(RecommendMemberDetailActivity::class.java, intent).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { names(list).size == 3 }
        assertEquals("周明", activity.findViewById<TextView>(R.id.tv_name).text)
        assertEquals(listOf("管理", "绩效"), shownTexts(activity.findViewById<TagFlowLayout>(R.id.flowlayout)))
        // Each row pairs a group name with its member count.
        assertEquals(listOf(listOf("杭州创业者联盟", "12人"), listOf("西湖分会", "2人"), listOf("文三路读书会", "1人")), rowTexts(list))
        assertEquals(1, open(activity, list, 0, NewGroupDetailActivity::class.java))
        assertEquals(2, open(activity, list, 1, WebViewActivity::class.java))
        controller.destroy()
        // Destroying the screen leaves presenterView(activity) null.
        assertNull(presenterView(activity))

        // 99 is an id with no user in the seed.
        val unknown = Intent(App.context, RecommendMemberDetailActivity::class.java).putExtra("userId", 99)
        Robolectric.buildActivity(RecommendMemberDetailActivity::class.java, unknown).setup()
        waitFor { toastShown("用户不存在") }
    }
}
