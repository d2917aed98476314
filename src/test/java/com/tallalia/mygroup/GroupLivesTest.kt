/*
 * Covers GroupLiveFragment, hosted in a bare FragmentActivity for group 1, and
 * ExtendGroupActivity. The fragment shows a header row of member links above the lives, and
 * tapping a live starts the anchor or audience screen depending on who is logged in. The extend
 * screen lists extended groups as a tree, and each group's button leads to applying or paying
 * depending on the user's member state. Lists are measured and laid out by hand on every read, so
 * all rows are bound. Server rows the tests change are restored, and member states are changed by
 * editing the server's member objects in place.
 */
package com.tallalia.mygroup

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.event.ActivityCreateSuccessAndRefreshGroupDetailEvent
import com.tallalia.mygroup.event.PaySuccessAndRefreshGroupDetailEvent
import com.tallalia.mygroup.live.xiaozhibo.anchor.TCCameraAnchorActivity
import com.tallalia.mygroup.live.xiaozhibo.audience.TCAudienceActivity
import com.tallalia.mygroup.ui.activity.circle.ExtendGroupActivity
import com.tallalia.mygroup.ui.activity.circle.GroupLiveSignedListActivity
import com.tallalia.mygroup.ui.activity.circle.IntroListActivity
import com.tallalia.mygroup.ui.activity.circle.PayActivity
import com.tallalia.mygroup.ui.activity.circle.SearchGroupDetailActivity
import com.tallalia.mygroup.ui.fragment.GroupLiveFragment
import com.tallalia.mygroup.widget.PileAvertView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.ApiServer

/** The lives of group 1: 301 is live (user 1 its anchor), 302 and 303 have ended. */
@RunWith(RobolectricTestRunner::class)
class GroupLivesTest {

    private val server: ApiServer = TestServer.start()

    /**
     * Stores the user's token under "token" before the fragment or screen is built.
     */
    private fun logIn(userId: Int) = prefs().edit().putString("token", server.tokenFor(userId)).commit()

    /**
     * Each call measures and lays out the list at 1080 by 20000, so Robolectric binds every row.
     */
    private fun list(root: View) = root.findViewById<RecyclerView>(R.id.recyclerView).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
    }

    private fun rows(root: View) = list(root).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }

    private fun row(root: View, name: String) = rows(root).first { shownTexts(it).firstOrNull() == name }

    /** Hosts the fragment with the seven arguments its code reads, for group 1. */
    private fun host(memberIntroPublic: Int): Pair<FragmentActivity, View> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = GroupLiveFragment()
        fragment.arguments = Bundle().apply {
            putInt("groupId", 1); putInt("isintro", 1); putInt("isMaster", 1); putInt("group_level", 1)
            putInt("set_extend_public", 1); putString("groupname", "杭州创业者联盟"); putInt("set_member_intro_public", memberIntroPublic)
        }
        // commitNow is used so the fragment's view exists when this returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root = fragment.requireView()
        // Waits for live 301's row, which shows the list has loaded.
        waitFor { rows(root).any { shownTexts(it).firstOrNull() == "创业路上的第一个坑" } }
        return activity to root
    }

    @Test
    fun theFragmentListsTheLivesUnderItsMemberRowsAndActsOnThem() {
        logIn(1)
        val (activity, root) = host(memberIntroPublic = 1)
        val pile = root.findViewById<PileAvertView>(R.id.pileAvertView)
        // Four avatars in the pile, the first tagged with its image URL.
        waitFor { pile.childCount == 4 }
        assertEquals("https://img.example/avatar/1.jpg", pile.getChildAt(0).tag)
        // Row 0 is the header with the member, extend and signup labels; the lives start at row 1.
        assertEquals(listOf("社群成员", "扩圈", "报名列表"), shownTexts(rows(root)[0]))
        // The row's third text is left out of the comparison.
        assertEquals(listOf("创业路上的第一个坑", "直播中", "报名列表"), shownTexts(rows(root)[1]).filterIndexed { i, _ -> i != 2 })

        row(root, "创业路上的第一个坑").performClick()
        // User 1 is 301's anchor, so the camera screen starts, with the group name as the nick.
        val anchor = shadowOf(activity).nextStartedActivity
        assertEquals(TCCameraAnchorActivity::class.java.name, anchor.component!!.className)
        assertEquals(listOf("创业路上的第一个坑", "1", "杭州创业者联盟", "https://share.example/live/301"),
            listOf("room_title", "user_id", "user_nick", "shareUrl").map { anchor.getStringExtra(it) })
        row(root, "小团队绩效怎么定").performClick()
        // Live 302 has ended and cannot be replayed.
        assertTrue(toastShown("该直播不能回放，下次记得参加哦~"))
        row(root, "小团队绩效怎么定").findViewById<View>(R.id.tv_signed_list).performClick()
        assertEquals(302, shadowOf(activity).nextStartedActivity.getIntExtra("glid", 0))

        // The row is kept so it can be added back once the server has dropped it.
        val deleted = server.find("group_lives", "glid", 303)!!
        row(root, "品牌设计的三个误区").findViewById<View>(R.id.tv_del_live).performClick()
        val sheet = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.ll_sheet_items)
        // The sheet offers a single item, which confirms the deletion.
        assertEquals(listOf("删除此条直播历史"), shownTexts(sheet))
        sheet.getChildAt(0).performClick()
        waitFor { server.find("group_lives", "glid", 303) == null && rows(root).size == 3 }
        server.list("group_lives").add(deleted) // the seed back for other tests: one server per JVM

        // A paid-for state comes back by event: the live's own row is redrawn, not the header.
        EventBus.getDefault().post(PaySuccessAndRefreshGroupDetailEvent(1, 2))
        // Index 1 is the status text, now 直播中 for 302.
        assertEquals("直播中", shownTexts(row(root, "小团队绩效怎么定"))[1])

        root.findViewById<View>(R.id.ll_top).performClick()
        val members = shadowOf(activity).nextStartedActivity
        assertEquals(IntroListActivity::class.java.name, members.component!!.className)
        assertEquals(1 to 1, members.getIntExtra("groupId", 0) to members.getIntExtra("isIntro", 0))
        root.findViewById<View>(R.id.ll_extend_group).performClick()
        val extend = shadowOf(activity).nextStartedActivity
        assertEquals(ExtendGroupActivity::class.java.name, extend.component!!.className)
        assertEquals("杭州创业者联盟", extend.getStringExtra("groupName"))
    }

    @Test
    fun anotherMemberWatchesTheLiveAndSeesNoMemberRowsWhenTheyAreNotPublic() {
        // User 2 is not 301's anchor, so the live opens for watching.
        logIn(2)
        val (activity, root) = host(memberIntroPublic = 0)
        // With the member intro not public, both header links are GONE.
        assertEquals(View.GONE, root.findViewById<View>(R.id.ll_top).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.ll_extend_group).visibility)
        row(root, "创业路上的第一个坑").performClick()
        val watch = shadowOf(activity).nextStartedActivity
        assertEquals(TCAudienceActivity::class.java.name, watch.component!!.className)
        assertEquals(listOf("1", "杭州创业者联盟", "9001", "rtmp://live.example/room/9001"),
            listOf("pusher_id", "pusher_name", "group_id", "play_url").map { watch.getStringExtra(it) })
        // play_type is true for 301, which is still live.
        assertTrue(watch.getBooleanExtra("play_type", false))
        // A player built from that intent shows the live's title.
        val player = Robolectric.buildActivity(TCAudienceActivity::class.java, watch).setup().get()
        assertEquals("创业路上的第一个坑", player.findViewById<TextView>(R.id.tv_title).text)
    }

    @Test
    fun aFailedPageIsAskedAgainAndACreatedActivityReloadsPageOne() {
        logIn(2)
        // Nine older lives give group 1 a second page (ten a page).
        val added = (1..9).map { addLive(1, "往期直播$it", 1714000000L - it) }.toMutableList()
        try {
            val (_, root) = host(memberIntroPublic = 0)
            // Keeps rows with more than one shown text, which leaves out the single-text footer.
            fun names() = rows(root).map { shownTexts(it) }.filter { it.size > 1 }.map { it[0] }
            fun footer() = shownTexts(list(root)).last()
            // Page 1 loaded in host(), so the call that fails is page 2.
            failNextCall("group/lives")
            waitFor { footer() == "加载失败，点击重试" }
            // The last child is the failure footer, and tapping it asks for page 2 again.
            rows(root).last().performClick()
            waitFor { footer() == "没有更多数据了" }
            val before = names()
            // Twelve distinct titles mean each live appears once across the two pages.
            assertEquals(12, before.distinct().size)
            // This live has the newest timestamp and is kept in added, so the finally block
            // removes it.
            added += addLive(1, "新建的直播", 1716000000L)
            EventBus.getDefault().post(ActivityCreateSuccessAndRefreshGroupDetailEvent())
            waitFor { footer() == "没有更多数据了" && names().size != 12 }
            // Page 1 is fetched again: the new live comes first, and the rest follow unchanged.
            assertEquals(listOf("新建的直播") + before, names())
        } finally {
            // Removes the nine older lives and the new one, even when the test fails.
            added.forEach { server.list("group_lives").remove(it) }
        }
    }

    @Test
    fun extendedGroupsOpenTheirLevelsAndTheirButtonsLeadOn() {
        logIn(1)
        val intent = Intent(App.context, ExtendGroupActivity::class.java).putExtra("groupId", 1).putExtra("groupName", "杭州创业者联盟")
        val activity = Robolectric.buildActivity(ExtendGroupActivity::class.java, intent).setup().get()
        // The decor view lets the same row helpers read the activity's list.
        val root = activity.window.decorView
        // Takes the first and last shown text of each row: the group name and its button label.
        fun shown() = rows(root).map { shownTexts(it).let { t -> t.first() to t.last() } }
        waitFor { shown().size == 2 }
        assertEquals("杭州创业者联盟扩圈", activity.findViewById<TextView>(R.id.tv_title).text)
        // In the seed, user 1 can apply to group 2 and is awaiting payment in group 3, so the
        // buttons read apply and pay.
        assertEquals(listOf("西湖分会" to "申请加入", "滨江分会" to "去付款"), shown())

        // Tapping a row inserts its child: 西湖分会 shows 文三路读书会, and 滨江分会 shows 滨江产品沙龙.
        row(root, "西湖分会").performClick()
        row(root, "滨江分会").performClick()
        // The expansion is posted to the main looper, so the looper is idled before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("西湖分会" to "申请加入", "文三路读书会" to "申请加入", "滨江分会" to "去付款", "滨江产品沙龙" to "审核中"), shown())
        // A second tap collapses 西湖分会 again.
        row(root, "西湖分会").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("西湖分会" to "申请加入", "滨江分会" to "去付款", "滨江产品沙龙" to "审核中"), shown())

        row(root, "西湖分会").findViewById<View>(R.id.tv_group_manage).performClick()
        val apply = shadowOf(activity).nextStartedActivity
        // The apply button opens the search detail screen for group 2.
        assertEquals(SearchGroupDetailActivity::class.java.name to 2, apply.component!!.className to apply.getIntExtra("groupId", 0))
        row(root, "滨江分会").findViewById<View>(R.id.tv_group_manage).performClick()
        val pay = shadowOf(activity).nextStartedActivity // the latest first: payment opens on top of the group
        // Under the payment screen, the group screen for group 3 was started as well.
        assertEquals(3, shadowOf(activity).nextStartedActivity.getIntExtra("groupId", 0))
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals(listOf("99.00", "503", "我申请的"), listOf("fee", "good_id", "comeFrom").map { pay.getStringExtra(it) })
        // The payment extras carry the fee and goods id as strings and type 2 as an int.
        assertEquals(2, pay.getIntExtra("type", 0))

        // 滨江分会 joined and 滨江产品沙龙 awaiting payment: the list comes again into the holders the rows had.
        val joined = listOf(3 to 2, 5 to 1).map { (group, state) -> member(group).apply { addProperty("state", state) } }
        // start() makes the screen load the list again with the new states.
        activity.start()
        waitFor { shown() == listOf("西湖分会" to "申请加入", "滨江分会" to "已加入") }
        row(root, "滨江分会").findViewById<View>(R.id.tv_group_manage).performClick()
        // A joined group's button starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
        row(root, "滨江分会").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("滨江产品沙龙" to "去付款", shown().last())
        row(root, "滨江产品沙龙").findViewById<View>(R.id.tv_group_manage).performClick()
        // Puts the seed states back: group 3 to 1 and group 5 to 0.
        joined.zip(listOf(1, 0)).forEach { (member, state) -> member.addProperty("state", state) }
        val salonPay = shadowOf(activity).nextStartedActivity
        // This group is free: fee 0.00, goods 505.
        assertEquals(listOf("0.00", "505"), listOf("fee", "good_id").map { salonPay.getStringExtra(it) })
        assertEquals(5, shadowOf(activity).nextStartedActivity.getIntExtra("groupId", 0))
    }

    /**
     * Finds user 1's membership row for groupId in the server's group_members list.
     */
    private fun member(groupId: Int) = server.list("group_members").map { it.asJsonObject }
        .first { it.get("group_id").asInt == groupId && it.get("user_id").asInt == 1 }
}
