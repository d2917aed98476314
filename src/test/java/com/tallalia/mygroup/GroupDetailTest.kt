/*
 * Checks two group forms through Robolectric. The intro editor starts empty when given the
 * placeholder text, counts input against a cap of 100 characters and returns the text as
 * "groupDesc" with result code 4. The commit-to-platform form stores one platform_goods row per
 * message and refuses a second commit of the same message.
 */
package com.tallalia.mygroup

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.ui.activity.group.CommitToPlatformActivity
import com.tallalia.mygroup.ui.activity.group.UpdateGroupIntroActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ApiServer

@RunWith(RobolectricTestRunner::class)
class GroupDetailTest {

    private val server: ApiServer = TestServer.start()

    @Test
    fun theIntroIsEditedUpToAHundredCharactersAndReturned() {
        // When 暂无社群介绍 is passed as the content, it is treated as no intro, so the field starts
        // empty.
        val placeholder = Intent(App.context, UpdateGroupIntroActivity::class.java).putExtra("content", "暂无社群介绍")
        val editor = Robolectric.buildActivity(UpdateGroupIntroActivity::class.java, placeholder).setup().get()
        val content = editor.findViewById<EditText>(R.id.et_content)
        assertEquals("", content.text.toString())
        content.setText("每月一次线下交流，欢迎杭州的创业者加入。")
        // The counter shows the typed length over the cap; this sentence is 20 characters.
        assertEquals("20/100", editor.findViewById<TextView>(R.id.tv_number).text.toString())
        content.setText("长".repeat(120))
        // Of 120 characters typed, 100 are kept.
        assertEquals(100, content.text.length)
        editor.findViewById<TextView>(R.id.tv_commit).performClick()
        assertEquals(4, shadowOf(editor).resultCode)
        assertEquals("长".repeat(100), shadowOf(editor).resultIntent.getStringExtra("groupDesc"))
        assertTrue(editor.isFinishing)

        val written = Intent(App.context, UpdateGroupIntroActivity::class.java).putExtra("content", "读书会的介绍")
        val again = Robolectric.buildActivity(UpdateGroupIntroActivity::class.java, written).setup().get()
        assertEquals("读书会的介绍", again.findViewById<EditText>(R.id.et_content).text.toString())
    }

    @Test
    fun goodsAreCommittedToThePlatformOnce() {
        // The test logs in as user 1, who runs group 1.
        prefs().edit().putString("token", server.tokenFor(1)).commit()
        // Builds a fresh form for group 1 and message 401, fills all four fields, taps commit and
        // returns the activity.
        fun commit() = Robolectric.buildActivity(CommitToPlatformActivity::class.java,
            Intent(App.context, CommitToPlatformActivity::class.java).putExtra("groupId", 1).putExtra("messageId", 401)).setup().get().also {
            it.findViewById<EditText>(R.id.et_price).setText("1599")
            it.findViewById<EditText>(R.id.et_name).setText("林晓")
            it.findViewById<EditText>(R.id.et_phone).setText("13800000001")
            it.findViewById<EditText>(R.id.et_content).setText("会员权益适合更多创业者")
            it.findViewById<TextView>(R.id.tv_commit).performClick()
        }
        val first = commit()
        waitFor { first.isFinishing }
        assertEquals(6, shadowOf(first).resultCode)
        assertTrue(toastShown("已提交到平台，等待审核"))
        // The server keeps the four fields as strings under these keys, found by message_id.
        val stored = server.find("platform_goods", "message_id", 401)!!
        assertEquals(listOf("1599", "林晓", "13800000001", "会员权益适合更多创业者"),
            listOf("price", "name", "phone", "reason").map { stored.get(it).asString })

        val second = commit()
        waitFor { toastShown("该商品已提交到平台") }
        // The duplicate is refused with a toast, and the form stays open.
        assertFalse(second.isFinishing)
    }
}
