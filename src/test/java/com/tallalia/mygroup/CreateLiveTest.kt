/*
 * Tests creating a live room from CreateLiveActivity for group 3 as user 2. The main test types a
 * title, taps the toggle, picks a cover through the poster dialog's album entry, which uploads it,
 * and confirms the start dialog. It then checks the stored room, the anchor screen's intent, and
 * that a member of group 3 sees the room live. The second test shows that a missing title or cover
 * is refused with a toast and adds no room.
 */
package com.tallalia.mygroup

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.live.xiaozhibo.anchor.TCCameraAnchorActivity
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.ui.activity.circle.CreateLiveActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.ApiServer

@RunWith(RobolectricTestRunner::class)
class CreateLiveTest {

    private lateinit var server: ApiServer
    private lateinit var activity: CreateLiveActivity

    @Before
    fun open() {
        server = TestServer.start()
        logIn("13800000002")
        // The username and avatar stored here reappear as the anchor intent's nick and head
        // picture extras.
        prefs().edit().putString("username", "周明").putString("avatar", "https://media.example/avatar/2.jpg").commit()
        val intent = Intent(App.context, CreateLiveActivity::class.java).putExtra("groupName", "上海创业者俱乐部").putExtra("groupId", 3)
        activity = Robolectric.buildActivity(CreateLiveActivity::class.java, intent).setup().get()
    }

    /** The view under [view] that shows [text]. */
    private fun withText(view: View, text: String): View? = when {
        // Depth-first search: a matching TextView is returned itself, a group searches its
        // children in order and returns the first match, and any other view gives null.
        view is TextView && view.text == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { withText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun aTitleAndAnUploadedCoverOpenARoomAndTheAnchorScreen() {
        assertEquals("上海创业者俱乐部", activity.findViewById<TextView>(R.id.tv_group_name).text)
        val title = activity.findViewById<EditText>(R.id.et_title)
        // The typed text is longer than 50 characters. The field keeps only 50 of them and the
        // counter reads 50/50.
        title.setText("本周五晚八点，三位投资人在线聊聊早期项目怎样拿到第一笔融资，欢迎带着商业计划书来提问，名额有限先到先得，错过再等一个月")
        assertEquals(50, title.text.length)
        assertEquals("50/50", activity.findViewById<TextView>(R.id.tv_number).text)
        // With the toggle tapped, the created room is expected to store is_open as 0.
        activity.findViewById<View>(R.id.toggle).performClick()

        activity.findViewById<View>(R.id.iv_poster).performClick()
        // The poster tap shows a chooser dialog, and its album entry is found by its text among
        // the dialog's views.
        withText(ShadowDialog.getLatestDialog().window!!.decorView, "相册")!!.performClick()
        answerPicker(activity, picture("cover.png", Color.MAGENTA))
        waitFor { field(activity, "imagesUrl") != "" }
        val cover = server.list("uploads").last().asJsonObject.get("url").asString
        assertEquals(cover, field(activity, "imagesUrl"))

        activity.findViewById<View>(R.id.iv_start).performClick()
        // Start first shows a confirming AlertDialog, and only its positive button creates the
        // room.
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val live = server.list("group_lives").last().asJsonObject
        // The room is removed in finally, so later tests never see it, even after a failed
        // assertion.
        try {
            // The expected stored room has the title, the uploaded cover URL, is_open 0, group 3,
            // user 2 and state 2.
            assertEquals(listOf(title.text.toString(), cover, "0", "3", "2", "2"),
                listOf("name", "cover", "is_open", "group_id", "user_id", "state").map { live.get(it).asString })
            val anchor = shadowOf(activity).nextStartedActivity
            assertEquals(TCCameraAnchorActivity::class.java.name, anchor.component!!.className)
            assertEquals(listOf(title.text.toString(), "2", "周明", "https://media.example/avatar/2.jpg"),
                listOf("room_title", "user_id", "user_nick", "user_headpic").map { anchor.getStringExtra(it) })
            // The new room's id is passed to the anchor screen in its group_id extra.
            assertEquals(live.get("room_id").asInt, anchor.getIntExtra("group_id", 0))
            assertTrue(activity.isFinishing)
            // A member of group 3 sees the room live now on the live tab.
            prefs().edit().putString("token", server.tokenFor(3)).commit()
            val now = RetrofitManager.service.getLives().blockingFirst().data!!.nowData.list
            assertEquals(live.get("room_id").asInt, now.single { it.name == title.text.toString() }.room_id)
        } finally {
            server.list("group_lives").remove(live)
        }
    }

    @Test
    fun anEmptyTitleOrCoverIsRefused() {
        // The room count is taken first, and neither refused start may change it.
        val lives = server.list("group_lives").size()
        activity.findViewById<View>(R.id.iv_start).performClick()
        waitFor { toastShown("请输入直播标题") }
        // With a title but still no cover, the refusal moves on to the cover.
        activity.findViewById<EditText>(R.id.et_title).setText("周五创业融资问答")
        activity.findViewById<View>(R.id.iv_start).performClick()
        waitFor { toastShown("请上传直播封面") }
        assertEquals(lives, server.list("group_lives").size())
    }
}
