/*
 * Drives the group-member screens against the stub ApiServer from TestServer.start() and checks
 * both what the screens show and what ends up in the server's lists. Each test first stores a
 * user's token with logIn. It then opens a screen with open or openDirectory, which build the
 * intent with its extras and take the activity through setup. Rows are read by laying the
 * RecyclerView out very tall in list, so that every bound row is a child, and then reading each
 * child's shown texts. Tests that change the server's lists put the changed records back before
 * they end, because later tests read the same seed.
 */
package com.tallalia.mygroup

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.event.RefreshMemberListEvent
import com.tallalia.mygroup.ui.activity.circle.ConversationActivity
import com.tallalia.mygroup.ui.activity.circle.IntroListActivity
import com.tallalia.mygroup.ui.activity.circle.MemberDetailActivity
import com.tallalia.mygroup.ui.activity.circle.PersonalInfoActivity
import com.tallalia.mygroup.ui.activity.circle.UpdateNickActivity
import com.tallalia.mygroup.ui.activity.circle.WebViewActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubserver.ApiServer

/** Group 1 "杭州创业者联盟": user 1 is its master, user 2 an admin, users 3 to 12 plain members. */
@RunWith(RobolectricTestRunner::class)
class GroupMembersTest {

    /**
     * Started once for each test instance; its lists are read and edited directly, both to check
     * what the screens changed and to restore it.
     */
    private val server: ApiServer = TestServer.start()
    /**
     * Holds the position carried by each RefreshMemberListEvent, and is filled only while this
     * instance is registered on the default EventBus.
     */
    private val posted = ArrayList<Any>()

    @Subscribe
    fun onRefresh(event: RefreshMemberListEvent) {
        posted.add(event.position)
    }

    @After
    fun unregister() {
        // Runs after each test so that a finished instance no longer collects events; the check
        // skips tests that never registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * commit writes the token synchronously, so the next screen to open already sends its requests
     * as this user.
     */
    private fun logIn(userId: Int) = prefs().edit().putString("token", server.tokenFor(userId)).commit()

    /**
     * Returns the member record of userId in groupId, or null once it has been removed; the
     * JsonObject is the server's own entry, so editing it changes the server.
     */
    private fun member(groupId: Int, userId: Int) = server.list("group_members").map { it.asJsonObject }
        .firstOrNull { it.get("group_id").asInt == groupId && it.get("user_id").asInt == userId }

    /**
     * The intent targets screen and gets its extras from the lambda; setup takes the activity
     * through create, start and resume before the controller is returned.
     */
    private fun <T : Activity> open(screen: Class<T>, intent: Intent.() -> Unit = {}) =
        Robolectric.buildActivity(screen, Intent(App.context, screen).apply(intent)).setup()

    /** Opens group 1's directory and waits for its first page. */
    private fun openDirectory(isIntro: Int = 1) = open(IntroListActivity::class.java) {
        // isIntro 1 means the viewer already has an intro, so a row tap opens the member instead
        // of the profile prompt.
        putExtra("groupId", 1); putExtra("isIntro", isIntro)
    }.also { c -> waitFor { rows(c.get()).any { "私聊" in it } } }

    /**
     * A RecyclerView creates children only for rows that fit its height, so the exact 20000-pixel
     * height lets a whole page be read from its children.
     */
    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recyclerView).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
    }

    /**
     * Gives one list of shown texts per laid-out child, the footer included.
     */
    private fun rows(activity: Activity) = list(activity).let { l -> (0 until l.childCount).map { shownTexts(l.getChildAt(it)) } }

    /** The row of the member [name], once its page has arrived. */
    private fun row(activity: Activity, name: String): View {
        var row: View? = null
        waitFor {
            val l = list(activity)
            // A row matches when its first shown text is the name; while the page is still loading
            // nothing matches and the wait goes on.
            row = (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { shownTexts(it).firstOrNull() == name }
            row != null
        }
        // The wait ends only on a non-null row, so the assertion holds.
        return row!!
    }

    private fun confirm() {
        // Presses the positive button of the newest AlertDialog; idling the main looper then runs
        // whatever that click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theDirectoryPagesTheGroupsMembersAsTheServerHoldsThem() {
        logIn(1)
        val activity = openDirectory().get()
        // The expected title count comes from the server's membership list for group 1, so any
        // change to the seed's members changes the expected title.
        val total = server.list("group_members").count { it.asJsonObject.get("group_id").asInt == 1 }
        assertEquals("社群通讯录($total)", activity.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(listOf("林晓", "群主", "晓林科技 · 创始人", "私聊", "···"), rows(activity)[0])
        assertEquals(listOf("周明", "管理员", "明远咨询 · 合伙人", "私聊", "···"), rows(activity)[1])
        assertEquals(11, rows(activity).size) // ten members and the load-more footer
        // The second page arrives later, and when it ends the footer switches to its no-more-data
        // text.
        waitFor { rows(activity).last() == listOf("没有更多数据了") }
        // With the twelve members the class note lists, this is 13 rows: every member plus the
        // footer.
        assertEquals(total + 1, rows(activity).size)

        activity.findViewById<View>(R.id.iv_banner).performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // The banner starts WebViewActivity with type 5 and the group's pay URL from the seed.
        assertEquals(5, web.getIntExtra("type", 0))
        assertEquals("https://pay.example/group/1", web.getStringExtra("url"))
    }

    @Test
    fun aFailedPageIsAskedAgainWhenItsFooterIsTapped() {
        logIn(1)
        val activity = openDirectory().get()
        // Makes the next group/members request fail, so loading the second page shows the retry
        // footer instead of rows.
        failNextCall("group/members")
        waitFor { rows(activity).last() == listOf("加载失败，点击重试") }
        // Child 10 is the footer, because the first page fills children 0 to 9.
        list(activity).getChildAt(10).performClick()
        waitFor { rows(activity).last() == listOf("没有更多数据了") }
        // Once the retried page arrives, every member of group 1 is listed plus the footer, just
        // as in the paging test.
        assertEquals(server.list("group_members").count { it.asJsonObject.get("group_id").asInt == 1 } + 1, rows(activity).size)
    }

    @Test
    fun theMemberSheetSetsARemarkMakesAnAdminAndRemoves() {
        logIn(1)
        val controller = openDirectory()
        val activity = controller.get()
        // iv_more opens the member sheet as a dialog, and its remark entry starts
        // UpdateNickActivity.
        row(activity, "赵敏").findViewById<View>(R.id.iv_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_remark).performClick()
        val remark = shadowOf(activity).nextStartedActivity
        assertEquals("设置备注名", remark.getStringExtra("title"))
        // 5 is this member's user id in the seed.
        assertEquals(5, remark.getIntExtra("toUserId", 0))
        // The editor is built from the very intent the sheet started, so it sees the same title
        // and toUserId extras.
        val editor = Robolectric.buildActivity(UpdateNickActivity::class.java, remark).setup().get()
        editor.findViewById<EditText>(R.id.et_name).setText("老赵")
        editor.findViewById<View>(R.id.tv_comfirm).performClick()
        waitFor { editor.isFinishing }
        // Pausing and resuming the directory is what brings the new remark into its row; the wait
        // that follows depends on it.
        controller.pause().resume()
        waitFor { rows(activity).any { it.firstOrNull() == "老赵" } }

        row(activity, "孙浩").findViewById<View>(R.id.iv_more).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // Texts ending in 加入 are dropped before the comparison, leaving only the name and the
        // sheet's entries.
        assertEquals(listOf("孙浩", "设置备注名", "设置管理员", "设为高级会员", "移除成员"),
            shownTexts(sheet.window!!.decorView).filter { !it.endsWith("加入") })
        sheet.findViewById<View>(R.id.tv_admin).performClick()
        // The admin entry asks for confirmation first, and the server changes only after confirm.
        confirm()
        waitFor { toastShown("已设为管理员") }
        // User 6 is the member shown as 孙浩.
        assertEquals(1, member(1, 6)!!.get("isadmin").asInt)

        // The record is kept so it can be put back once the removal has gone through.
        val gone = member(1, 12)!!
        row(activity, "许峰").findViewById<View>(R.id.iv_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_remove).performClick()
        confirm()
        // The server's membership record and the directory row must both be gone.
        waitFor { member(1, 12) == null && rows(activity).none { it.firstOrNull() == "许峰" } }
        server.list("group_members").add(gone) // the seed back for other tests: one server per JVM
        // Undoes the admin grant made above, again on the server's own record.
        member(1, 6)!!.addProperty("isadmin", 0)
    }

    @Test
    fun rowsOpenTheMemberAChatOrTheProfilePrompt() {
        logIn(1)
        val activity = openDirectory().get()
        row(activity, "周明").performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(MemberDetailActivity::class.java.name, detail.component!!.className)
        // The extras are read with a default of 0: user 2, group 1, and the viewer as both master
        // and admin.
        assertEquals(listOf(2, 1, 1, 1), listOf("userId", "groupId", "isMaster", "isAdmin").map { detail.getIntExtra(it, 0) })
        row(activity, "周明").findViewById<View>(R.id.tv_chat).performClick()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, chat.component!!.className)
        // The chat screen takes the id and the nick as strings.
        assertEquals("2" to "周明", chat.getStringExtra("userId") to chat.getStringExtra("nick"))

        // The viewer has no intro yet: a tap asks for the profile first.
        val noIntro = openDirectory(isIntro = 0).get()
        row(noIntro, "周明").performClick()
        // The prompt is an AlertDialog, and confirming it starts PersonalInfoActivity.
        confirm()
        assertEquals(PersonalInfoActivity::class.java.name, shadowOf(noIntro).nextStartedActivity.component!!.className)

        // The master turned chat off (ischat 0): a plain member may not start one.
        logIn(3)
        // User 3 is a plain member of group 1.
        val plain = openDirectory().get()
        row(plain, "周明").findViewById<View>(R.id.tv_chat).performClick()
        assertTrue(toastShown("群主限制了该功能"))
        // The refusal starts no screen at all.
        assertNull(shadowOf(plain).nextStartedActivity)
    }

    @Test
    fun theMemberDetailShowsTheMemberTheirGroupsAndRemovesThem() {
        logIn(1)
        val activity = open(MemberDetailActivity::class.java) {
            putExtra("groupId", 1); putExtra("userId", 2); putExtra("isMaster", 1); putExtra("isAdmin", 1)
        }.get()
        waitFor { activity.findViewById<TextView>(R.id.tv_name).text == "周明" }
        // The member's tags as the flow layout shows them.
        assertEquals(listOf("管理", "绩效"), shownTexts(activity.findViewById(R.id.flowlayout)))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_power).visibility)
        // One row for each group user 2 belongs to, each row showing only the group's name.
        assertEquals(listOf(listOf("杭州创业者联盟"), listOf("西湖分会"), listOf("文三路读书会")), rows(activity))
        activity.findViewById<View>(R.id.bt_chat).performClick()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals("2" to "周明", chat.getStringExtra("userId") to chat.getStringExtra("nick"))

        // Only the master removes members: an admin is refused.
        logIn(2)
        // No role extras are passed here; the refusal toast is awaited after confirming, and the
        // screen has to stay open.
        val byAdmin = open(MemberDetailActivity::class.java) { putExtra("groupId", 1); putExtra("userId", 10) }.get()
        byAdmin.findViewById<View>(R.id.bt_remove).performClick()
        confirm()
        waitFor { toastShown("只有群主可以移除成员") }
        assertFalse(byAdmin.isFinishing)

        // User 2 is the master of group 2.
        EventBus.getDefault().register(this)
        val gone = member(2, 3)!!
        val removed = open(MemberDetailActivity::class.java) {
            // position 1 is the value the removal posts back in RefreshMemberListEvent, as the
            // final assertion checks.
            putExtra("groupId", 2); putExtra("userId", 3); putExtra("position", 1); putExtra("isMaster", 1)
        }.get()
        // The remove button is pressed only once the member has loaded.
        waitFor { removed.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        removed.findViewById<View>(R.id.bt_remove).performClick()
        confirm()
        waitFor { removed.isFinishing }
        assertNull(member(2, 3))
        server.list("group_members").add(gone)
        assertEquals(listOf<Any>(1), posted)
    }

    @Test
    fun eachProfileEditIsSavedAndComesBackIntoItsRow() {
        logIn(3)
        val info = open(PersonalInfoActivity::class.java).get()
        // Waiting on the company field makes sure the profile has loaded before the whole screen
        // is read.
        waitFor { info.findViewById<TextView>(R.id.tv_company).text == "芸间设计" }
        assertEquals(listOf("返回", "个人资料", "昵称", "陈芸", "公司名称", "芸间设计", "所在城市", "上海", "担任职务", "设计总监", "真实姓名", "陈芸"),
            shownTexts(info.window.decorView))

        // Each pair holds a row to tap and the text view in that row that shows the saved value.
        val rows = listOf(R.id.rl_nick to R.id.tv_nick, R.id.rl_company to R.id.tv_company, R.id.rl_city to R.id.tv_city,
            R.id.rl_job to R.id.tv_job, R.id.rl_truename to R.id.tv_truename)
        // Server field names, matched to the rows by index; username is stored in users and the
        // other fields in profiles.
        val saved = listOf("username" to "芸芸", "company" to "芸间品牌", "city" to "杭州", "position" to "创意总监", "truename" to "陈小芸")
        val codes = ArrayList<Int>()
        for ((i, ids) in rows.withIndex()) {
            info.findViewById<View>(ids.first).performClick()
            // The row starts the editor for a result, and that same intent is used both to build
            // the editor and to deliver its result.
            val edit = shadowOf(info).nextStartedActivityForResult
            val editor = Robolectric.buildActivity(UpdateNickActivity::class.java, edit.intent).setup().get()
            // The editor opens already filled with the value the row showed, which is the row's
            // second shown text.
            assertEquals(shownTexts(info.findViewById(ids.first))[1], editor.findViewById<EditText>(R.id.et_name).text.toString())
            editor.findViewById<EditText>(R.id.et_name).setText(saved[i].second)
            editor.findViewById<View>(R.id.tv_comfirm).performClick()
            waitFor { editor.isFinishing }
            codes.add(shadowOf(editor).resultCode)
            // Hands the editor's result back to the profile screen, which then shows the new value
            // in the row.
            shadowOf(info).receiveResult(edit.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
            assertEquals(saved[i].second, info.findViewById<TextView>(ids.second).text)
        }
        val user = server.find("users", "user_id", 3)!!
        val profile = server.find("profiles", "user_id", 3)!!
        assertEquals(saved.map { it.second }, saved.map { (field, _) -> (if (field == "username") user else profile).get(field).asString })
        // The result codes the editor set, one per field in row order: nick 2, company 4, city 9,
        // job 5, real name 10.
        assertEquals(listOf(2, 4, 9, 5, 10), codes)
        // Restores the seed username of user 3.
        user.addProperty("username", "陈芸")

        // An empty value is refused, but for the remark name.
        val empty = open(UpdateNickActivity::class.java) { putExtra("title", "公司名称") }.get()
        empty.findViewById<View>(R.id.tv_comfirm).performClick()
        assertTrue(toastShown("请输入公司名称"))
        assertFalse(empty.isFinishing)
    }
}
