/*
 * Exercises group 1's detail screen, as seen by different users against the stub server: its
 * header, broadcast strip, badges, paged feed, entry points, action sheets, quitting, sharing and
 * the new-user guide. open builds the screen for a user and waits for the header and the first
 * page of the feed. rows lays a RecyclerView out at a large fixed size, so its children exist to
 * be read and clicked. card links a message id to its row through its place in itemList, and
 * started and dialogClick capture the intent a click starts. Tests put back the server records
 * they remove or edit, such as posts, memberships, blocks and flags.
 */
package com.tallalia.mygroup

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.google.gson.JsonObject
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.event.FinishEvent
import com.tallalia.mygroup.ui.activity.circle.ApplyGroupActivity
import com.tallalia.mygroup.ui.activity.circle.AuthBaseInfoActivity
import com.tallalia.mygroup.ui.activity.circle.BoardDetailActivity
import com.tallalia.mygroup.ui.activity.circle.CreateActivityActivity
import com.tallalia.mygroup.ui.activity.circle.CreateGoodsActivity
import com.tallalia.mygroup.ui.activity.circle.CreateLiveActivity
import com.tallalia.mygroup.ui.activity.circle.CreateTopicActivity
import com.tallalia.mygroup.ui.activity.circle.EventDetailActivity
import com.tallalia.mygroup.ui.activity.circle.ExtendGroupActivity
import com.tallalia.mygroup.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.mygroup.ui.activity.circle.GroupDataActivity
import com.tallalia.mygroup.ui.activity.circle.GroupOwnerPowerActivity
import com.tallalia.mygroup.ui.activity.circle.IntroListActivity
import com.tallalia.mygroup.ui.activity.circle.MemberManageActivity
import com.tallalia.mygroup.ui.activity.circle.MyAuditActivity
import com.tallalia.mygroup.ui.activity.circle.MySelloutActivity
import com.tallalia.mygroup.ui.activity.circle.PhotoAlbumActivity
import com.tallalia.mygroup.ui.activity.circle.TopicDetailActivity
import com.tallalia.mygroup.ui.activity.group.EventActivity
import com.tallalia.mygroup.ui.activity.group.GroupFunctionSettingActivity
import com.tallalia.mygroup.ui.activity.group.GroupLiveActivity
import com.tallalia.mygroup.ui.activity.group.GroupShopActivity
import com.tallalia.mygroup.ui.activity.group.GroupShopSettingActivity
import com.tallalia.mygroup.ui.activity.group.NewGroupDetailActivity
import com.tallalia.mygroup.ui.activity.group.UpdateGroupDetailActivity
import com.tallalia.mygroup.utils.FileUtil
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.ApiServer
import java.io.File
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class NewGroupDetailTest {

    private val server: ApiServer = TestServer.start()

    /**
     * resetGlide runs after every test, since the sharing test replaces the GlideUrl loader in
     * Glide's registry.
     */
    @After
    fun forgetGlide() = resetGlide()

    /** Group 1 as user [userId] sees it, once its header and feed have loaded. */
    private fun open(userId: Int): NewGroupDetailActivity {
        // The token is stored before the activity is built, so the screen is created with this
        // user's token already in place.
        prefs().edit().putString("token", server.tokenFor(userId)).commit()
        val intent = Intent(App.context, NewGroupDetailActivity::class.java).putExtra("groupId", 1)
        val activity = Robolectric.buildActivity(NewGroupDetailActivity::class.java, intent).setup().get()
        // The wait covers both the feed list and the group name, since tests read each of them
        // right after open returns.
        waitFor { activity.itemList.isNotEmpty() && text(activity, R.id.tv_group_name).isNotEmpty() }
        Thread.sleep(300) // start() and onResume() each ask for page 1: let the second answer land before any load-more
        waitFor { true }
        return activity
    }

    private fun text(activity: NewGroupDetailActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun ids(activity: NewGroupDetailActivity) = activity.itemList.map { it.message_id }

    /** The laid-out rows of [list]. */
    private fun rows(list: RecyclerView): List<View> {
        // The exact 1080 by 20000 px specs let the list lay out far more rows than a default-sized
        // view would, so every feed row and the footer exist as children. Some callers use it only
        // for this binding, just before they wait for the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * This relies on the feed's child positions matching itemList; an id that is not in the list
     * gives index -1, and the lookup throws.
     */
    private fun card(activity: NewGroupDetailActivity, messageId: Int) =
        rows(activity.findViewById(R.id.recyclerView))[ids(activity).indexOf(messageId)]

    /** Taps the view showing [text] in the dialog shown last. */
    private fun choose(text: String) {
        // Searches the view tree depth-first for a TextView whose text matches exactly; the first
        // match wins.
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text) view
            else (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The !! fails the test when the dialog shown last has no such text.
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
    }

    private fun started(activity: NewGroupDetailActivity, click: () -> Unit): Intent? {
        click()
        // nextStartedActivity takes the oldest queued intent off the queue, so it returns null
        // when nothing is queued, as when a click starts no screen.
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * The opener shows a dialog, and the item is then tapped in the dialog shown last; the result
     * is whatever intent that item started.
     */
    private fun dialogClick(activity: NewGroupDetailActivity, opener: Int, item: Int) = started(activity) {
        activity.findViewById<View>(opener).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
    }

    @Test
    fun showsTheGroupItsBroadcastsBadgesAndPagedFeed() {
        val activity = open(1)
        // Only group 1 memberships in state 2 count as members; state 0 is used further down for a
        // join request.
        val members = server.list("group_members").count { it.asJsonObject.let { m -> m.get("group_id").asInt == 1 && m.get("state").asInt == 2 } }
        assertEquals("群主 林晓 · 成员$members", text(activity, R.id.tv_info))
        assertEquals("杭州创业者的交流社群，每月一次线下活动。", text(activity, R.id.tv_detail))
        // For group 1, the toolbar takes the background3 color and the shop entry stays hidden.
        assertEquals(App.context.getColor(R.color.background3), (activity.findViewById<View>(R.id.toolbar).background as ColorDrawable).color)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_shop).visibility)
        // The badge and the strip are not covered by open's wait, so each gets its own wait.
        waitFor { text(activity, R.id.tv_list_num_point) == "2" }
        val strip = activity.findViewById<RecyclerView>(R.id.rcv_broadcast)
        waitFor { strip.visibility == View.VISIBLE }
        // The texts of every strip row are flattened, so the two broadcast titles must be the only
        // texts in the strip, in this order.
        assertEquals(listOf("周末徒步：九溪十八涧", "合作伙伴招募说明"), rows(strip).flatMap { shownTexts(it) })

        // Page 1 holds five posts; in the third test 401 opens goods, 301 a board, 102 an event
        // and 201 a topic.
        assertEquals(listOf(401, 301, 102, 202, 201), ids(activity))
        // Page 2 is refused once, then asked again from its footer.
        failNextCall("group/messages")
        // The footer is the last laid-out child: it shows the failure text first, and tapping it
        // repeats the request.
        val feed = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { shownTexts(rows(feed).last()) == listOf("加载失败，点击重试") }
        rows(feed).last().performClick()
        // Laying out again after the tap lets the retried page arrive and bind, and page 2 adds
        // 101 and 302 for seven posts in all.
        rows(feed)
        waitFor { ids(activity).size == 7 }
        assertEquals(listOf(101, 302), ids(activity).drop(5))

        // A pending join request from user 9 (state 0) is added only for the badge check and
        // removed right after it.
        val applicant = JsonObject().apply { addProperty("group_id", 1); addProperty("user_id", 9); addProperty("state", 0) }
        server.list("group_members").add(applicant)
        // This broadcast action is the screen's cue to update its red badge.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(NewGroupDetailActivity.MESSAGE_RECEIVED_ACTION))
        // Sold orders and join requests, as the server holds them now (other tests' late answers may change the orders).
        fun pending(kind: String, key: String, state: Int) = server.list(kind).count { it.asJsonObject.let { o -> o.get("group_id")?.asInt == 1 && o.get(key)?.asInt == state } }
        // The badge must be visible and show the sum of both counts; for example, one order in
        // status 1 plus the added applicant gives "2". Records that lack either key count as not
        // pending, because the null-safe get gives null, which never equals the state.
        waitFor { text(activity, R.id.tv_red_point) == "${pending("orders", "status", 1) + pending("group_members", "state", 0)}" && activity.findViewById<View>(R.id.tv_red_point).visibility == View.VISIBLE }
        server.list("group_members").remove(applicant)

        // Post 401 is taken off the server, so the refresh must reload page 1 rather than keep the
        // old rows, and the first id becomes 301.
        val posts = server.list("group_messages")
        val removed = posts.first { it.asJsonObject.get("message_id").asInt == 401 }
        posts.remove(removed)
        (field(activity, "onRefreshListener") as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { ids(activity).first() == 301 }
        posts.add(removed)
        // A refresh that finds no posts empties the feed.
        val all = posts.filter { it.asJsonObject.get("group_id").asInt == 1 }
        all.forEach { posts.remove(it) }
        (field(activity, "onRefreshListener") as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { ids(activity).isEmpty() }
        all.forEach { posts.add(it) }

        // No wait follows the post, so the screen must start finishing within the post call
        // itself.
        EventBus.getDefault().post(FinishEvent(true))
        assertTrue(activity.isFinishing)
    }

    /** [intent] opens [screen] with the group's id under [key]. */
    private fun check(intent: Intent?, screen: Class<*>, key: String = "groupId") {
        // Both !! fail the test when the click started nothing or started an intent without a
        // component.
        assertEquals(screen.name, intent!!.component!!.className)
        // The key differs from screen to screen, but its value must be group 1 every time;
        // getIntExtra falls back to 0, which fails here.
        assertEquals(1, intent.getIntExtra(key, 0))
    }

    @Test
    fun theEntriesOpenTheirScreensWithTheGroup() {
        val activity = open(1)
        // performClick runs a view's listener whatever its visibility, so tv_shop is reachable
        // here even though the first test finds it GONE.
        fun tap(id: Int) = started(activity) { activity.findViewById<View>(id).performClick() }
        check(tap(R.id.tv_contacts), IntroListActivity::class.java)
        check(tap(R.id.tv_live), GroupLiveActivity::class.java)
        check(tap(R.id.tv_event), EventActivity::class.java)
        check(tap(R.id.tv_shop), GroupShopActivity::class.java)
        val apply = tap(R.id.iv_auth)!!
        assertEquals(ApplyGroupActivity::class.java.name, apply.component!!.className)
        assertEquals("杭州创业者联盟", apply.getStringExtra("groupName"))
        // Among the floating button's items, topic and activity creation take the group under
        // group_ids, while goods takes it under groupId.
        check(dialogClick(activity, R.id.floating_action_btn, R.id.tv_topic), CreateTopicActivity::class.java, "group_ids")
        check(dialogClick(activity, R.id.floating_action_btn, R.id.tv_goods), CreateGoodsActivity::class.java)
        check(dialogClick(activity, R.id.floating_action_btn, R.id.tv_activity), CreateActivityActivity::class.java, "group_ids")
        // Without isRealauth, live creation goes to the identity screen first. With isRealauth
        // stored as 2 it opens live creation, and the key is then removed so later tests start
        // without it.
        assertEquals(AuthBaseInfoActivity::class.java.name, dialogClick(activity, R.id.floating_action_btn, R.id.tv_live)!!.component!!.className)
        prefs().edit().putInt("isRealauth", 2).commit()
        check(dialogClick(activity, R.id.floating_action_btn, R.id.tv_live), CreateLiveActivity::class.java)
        prefs().edit().remove("isRealauth").commit()
        // In the settings dialog, the audit screen gets 1 under isGroupAdmin.
        check(dialogClick(activity, R.id.rl_setting, R.id.rl_audit), MyAuditActivity::class.java, "isGroupAdmin")
        check(dialogClick(activity, R.id.rl_setting, R.id.rl_sold_out), MySelloutActivity::class.java)
        check(dialogClick(activity, R.id.rl_setting, R.id.rl_function_manage), GroupFunctionSettingActivity::class.java)
        check(dialogClick(activity, R.id.rl_setting, R.id.rl_member), MemberManageActivity::class.java)
        check(dialogClick(activity, R.id.rl_setting, R.id.rl_extend_group), ExtendGroupActivity::class.java)
        check(dialogClick(activity, R.id.rl_setting, R.id.tv_data), GroupDataActivity::class.java)
        check(dialogClick(activity, R.id.rl_setting, R.id.tv_auth), GroupOwnerPowerActivity::class.java)
    }

    @Test
    fun feedRowsOpenTheirPostsAndTheActionSheetActsOnTheServer() {
        // Event 102 has no pictures and shows its album button.
        val event = server.find("events", "message_id", 102)!!
        // The cover is kept so it can be put back once the feed has shown the edited event.
        val cover = event.remove("cover")
        event.addProperty("is_album_show", 1)
        // As user 3, the action sheet lacks the delete item that user 1 gets further down.
        val activity = open(3)
        rows(activity.findViewById(R.id.recyclerView))
        waitFor { activity.itemList.size == 7 } // page 2 in before the report's reload, which it would otherwise replace
        // Each click returns the intent it started; tapping the whole card opens the post's detail
        // screen for its kind.
        assertEquals(TopicDetailActivity::class.java.name, started(activity) { card(activity, 201).findViewById<View>(R.id.ll_parent).performClick() }!!.component!!.className)
        assertEquals(EventDetailActivity::class.java.name, started(activity) { card(activity, 102).findViewById<View>(R.id.ll_parent).performClick() }!!.component!!.className)
        assertEquals(PhotoAlbumActivity::class.java.name, started(activity) { card(activity, 102).findViewById<View>(R.id.bt_album).performClick() }!!.component!!.className)
        event.add("cover", cover)
        event.remove("is_album_show")
        assertEquals(GoodsDetailsActivity::class.java.name, started(activity) { card(activity, 401).findViewById<View>(R.id.ll_parent).performClick() }!!.component!!.className)
        // The buy button carries gmid 11 for goods post 401, and the board's apply button carries
        // the board's own message id.
        val buy = started(activity) { card(activity, 401).findViewById<View>(R.id.bt_buy_now).performClick() }!!
        assertEquals(GoodsDetailsActivity::class.java.name to 11, buy.component!!.className to buy.getIntExtra("gmid", 0))
        val apply = started(activity) { card(activity, 301).findViewById<View>(R.id.bt_apply).performClick() }!!
        assertEquals(BoardDetailActivity::class.java.name to 301, apply.component!!.className to apply.getIntExtra("message_id", 0))

        card(activity, 201).findViewById<View>(R.id.bt_action).performClick()
        // The texts of the whole sheet are searched, so the delete item must be absent from it
        // entirely.
        assertFalse(shownTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains("删除事件"))
        choose("举报用户")
        // The report reloads page 1: let it land, as a row's action names the row by its place in the list.
        waitFor { toastShown("举报成功，我们会尽快处理") && !activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing }
        // The report is stored on the server from user 3 against user 2.
        assertNotNull(server.list("user_reports").map { it.asJsonObject }.firstOrNull { it.get("user_id").asInt == 3 && it.get("reported_id").asInt == 2 })

        card(activity, 102).findViewById<View>(R.id.bt_action).performClick()
        choose("屏蔽事件")
        // Blocking an event takes only 102 out of the feed.
        waitFor { 102 !in ids(activity) }
        card(activity, 202).findViewById<View>(R.id.bt_action).performClick()
        choose("屏蔽用户")
        // Blocking the author of 202 also takes out 401 and 101, so of 401, 301, 202, 201, 101 and
        // 302 only 301, 201 and 302 remain.
        waitFor { toastShown("已屏蔽该用户") && ids(activity) == listOf(301, 201, 302) }
        // User 3's blocks are cleared on the server, so later tests see the full feed.
        server.list("black_users").removeAll { it.asJsonObject.get("user_id").asInt == 3 }
        server.list("black_events").removeAll { it.asJsonObject.get("user_id").asInt == 3 }

        // As user 1, the sheet offers deletion, which removes 201 from both the feed and the
        // server.
        val master = open(1)
        card(master, 201).findViewById<View>(R.id.bt_action).performClick()
        choose("删除事件")
        waitFor { 201 !in ids(master) }
        assertFalse(server.list("group_messages").any { it.asJsonObject.let { m -> m.get("group_id").asInt == 1 && m.get("message_id").asInt == 201 } })
        // 201 is put back as a record with only group_id and message_id.
        server.list("group_messages").add(JsonObject().apply { addProperty("group_id", 1); addProperty("message_id", 201) })
    }

    @Test
    fun aBoardInTheBroadcastsOpensNothingAndTheClosedScreenLetsGoOfItsReceiver() {
        // Sub-group 2's newest post becomes a board.
        val board = JsonObject().apply { addProperty("group_id", 2); addProperty("message_id", 301) }
        server.list("group_messages").add(board)
        prefs().edit().putString("token", server.tokenFor(1)).commit()
        // The activity is built through a controller, so the test can destroy it itself further
        // down.
        val controller = Robolectric.buildActivity(NewGroupDetailActivity::class.java, Intent(App.context, NewGroupDetailActivity::class.java).putExtra("groupId", 1)).setup()
        val strip = controller.get().findViewById<RecyclerView>(R.id.rcv_broadcast)
        waitFor { strip.visibility == View.VISIBLE }
        // The board record leaves the server as soon as the strip is shown; the row already holds
        // the board.
        server.list("group_messages").remove(board)
        assertEquals(listOf("周五晚德州扑克局"), shownTexts(rows(strip)[0]))
        // Tapping a board in the strip starts no screen, so the queue stays empty and started
        // returns null.
        assertNull(started(controller.get()) { rows(strip)[0].performClick() })

        // The receiver instance is taken before destroy and then looked up in
        // LocalBroadcastManager's private receiver map, where it must be gone after destroy.
        val receiver = field(controller.get(), "mMessageReceiver")
        controller.destroy()
        assertFalse((field(LocalBroadcastManager.getInstance(App.context), "mReceivers") as Map<*, *>).containsKey(receiver))
    }

    @Test
    fun aMemberQuitsAfterConfirming() {
        // The membership object is kept, so the test can check its removal and add the same object
        // back at the end.
        val membership = server.list("group_members").first { it.asJsonObject.let { m -> m.get("group_id").asInt == 1 && m.get("user_id").asInt == 3 } }
        val activity = open(3)
        activity.findViewById<View>(R.id.rl_setting).performClick()
        choose("退出该群")
        // Choosing the item only asks for confirmation; the membership stays on the server until
        // the positive button is tapped.
        assertTrue(server.list("group_members").contains(membership))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The screen finishes once the quit is done, and a toast confirms it.
        waitFor { activity.isFinishing }
        assertTrue(toastShown("已退出社群"))
        assertFalse(server.list("group_members").contains(membership))
        server.list("group_members").add(membership)
    }

    @Test
    fun sharingAndSavingTheShareImage() {
        val activity = open(1)
        // The tv_weixin choice ends in the failure toast.
        dialogClick(activity, R.id.iv_share, R.id.tv_weixin)
        assertTrue(toastShown("分享失败"))

        // Saving fails at first, because storage permissions have not been granted yet.
        dialogClick(activity, R.id.iv_share, R.id.tv_download)
        assertTrue(toastShown("获取文件夹权限失败"))
        // The loader registered next is built on this three-byte file and takes the place of
        // Glide's GlideUrl to InputStream loader.
        val picture = File(FileUtil.getPath() + "group-1.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        Glide.get(App.context).registry.replace(GlideUrl::class.java, InputStream::class.java, TopicDetailActivityTest.LocalFileLoader(picture))
        // With both storage permissions granted, the same choice saves the picture, and MediaStore
        // then holds exactly one image.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        dialogClick(activity, R.id.iv_share, R.id.tv_download)
        waitFor { toastShown("已存入相册") }
        App.context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use {
            assertEquals(1, it.count)
        }
    }

    @Test
    fun theNewUserGuideStepsThroughItsPagesAndCloses() {
        val activity = open(1)
        // The guide shows when user 1 opens group 1, whose show_guide value is put back to 2 at
        // the end.
        val guide = activity.findViewById<View>(R.id.ll_task_admin)
        assertEquals(View.VISIBLE, guide.visibility)
        check(started(activity) { activity.findViewById<View>(R.id.tv_first_step).performClick() }, UpdateGroupDetailActivity::class.java)
        activity.findViewById<View>(R.id.tv_second_step).performClick()
        // The second step opens the shop settings for a result, with request code 5, so it is read
        // from nextStartedActivityForResult.
        val second = shadowOf(activity).nextStartedActivityForResult
        assertEquals(GroupShopSettingActivity::class.java.name, second.intent.component!!.className)
        assertEquals(5, second.requestCode)
        activity.findViewById<View>(R.id.tv_third_step).performClick()
        // The third step opens the share dialog, and only its tv_weixin item is checked.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_weixin))

        // Hiding the guide asks for confirmation first. This dialog is the androidx AlertDialog,
        // unlike the framework one in the quit test, so the cast must match it.
        activity.findViewById<View>(R.id.iv_set_visible).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val group = server.find("groups", "group_id", 1)!!
        // The guide hides and the server stores show_guide 1; the seed value 2 is restored right
        // after.
        waitFor { guide.visibility == View.GONE && group.get("show_guide").asInt == 1 }
        group.addProperty("show_guide", 2)
    }
}
