/*
 * Covers three screens around topics. The link entry screen hands a valid address back as its
 * result. The vote question screen has option rows that grow and shrink. The web topic page loads
 * with a token header, lets an admin delete the topic, passes non-web links to other apps, and on
 * back goes back in the page before closing. Screens are built directly with the extras their
 * callers would pass, and results are read through Robolectric's shadows.
 */
package com.tallalia.mygroup

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.ui.activity.circle.VoteQuestionActivity
import com.tallalia.mygroup.ui.activity.group.TopicDetailWebViewActivity
import com.tallalia.mygroup.ui.activity.group.TopicLinkDetailActivity
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TopicEditorsTest {

    @Test
    fun aValidLinkComesBackAndAnInvalidOneIsRefused() {
        // The prefilled address is shown unchanged but has no scheme, so committing it is refused.
        val intent = Intent(App.context, TopicLinkDetailActivity::class.java).putExtra("content", "www.example")
        val activity = Robolectric.buildActivity(TopicLinkDetailActivity::class.java, intent).setup().get()
        assertEquals("www.example", activity.findViewById<EditText>(R.id.et_content).text.toString())
        activity.findViewById<View>(R.id.tv_commit).performClick()
        assertTrue(toastShown("请输入http(s)://www.开头的地址"))
        assertFalse(activity.isFinishing)

        activity.findViewById<EditText>(R.id.et_content).setText("https://www.example.com/a?b=1")
        activity.findViewById<View>(R.id.tv_commit).performClick()
        // The caller reads back result code 3 with the address in the content extra.
        assertEquals(3, shadowOf(activity).resultCode)
        assertEquals("https://www.example.com/a?b=1", shadowOf(activity).resultIntent.getStringExtra("content"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun voteOptionsGrowToTwentyNumberedAndShrinkByTheirDeleteIcon() {
        val activity = Robolectric.buildActivity(VoteQuestionActivity::class.java).setup().get()
        val options = activity.findViewById<LinearLayout>(R.id.parentContain)
        assertEquals(1, options.childCount)
        // One row exists from the start, so 19 taps reach the limit of 20.
        repeat(19) { activity.findViewById<View>(R.id.btn_add).performClick() }
        assertEquals(20, options.childCount)
        // Hints are numbered by position from 1, here the 20th row.
        assertEquals("请输入观点20", options.getChildAt(19).findViewById<EditText>(R.id.childEt).hint)
        activity.findViewById<View>(R.id.btn_add).performClick()
        assertTrue(toastShown("超出观点限制！"))
        assertEquals(20, options.childCount)

        // Deleting the fourth row leaves 19. Adding again numbers the new last row 20, so hints
        // follow the row count, not a running total.
        options.getChildAt(3).findViewById<View>(R.id.childIv).performClick()
        assertEquals(19, options.childCount)
        activity.findViewById<View>(R.id.btn_add).performClick()
        assertEquals("请输入观点20", options.getChildAt(19).findViewById<EditText>(R.id.childEt).hint)
    }

    @Test
    fun theTopicPageLoadsWithHeadersAndItsAdminDeletesIt() {
        val server = TestServer.start()
        logIn("13800000001")
        val intent = Intent(App.context, TopicDetailWebViewActivity::class.java)
            .putExtra("url", "https://www.partner.example/join").putExtra("isadmin", 1).putExtra("message_id", 202)
        val activity = Robolectric.buildActivity(TopicDetailWebViewActivity::class.java, intent).setup().get()
        val web = shadowOf(activity.findViewById<WebView>(R.id.webview))
        assertEquals("https://www.partner.example/join", web.lastLoadedUrl)
        // The header carries the token held in preferences.
        assertEquals(prefs().getString("token", ""), web.lastAdditionalHttpHeaders["token"])

        val topic = server.find("topics", "message_id", 202)!!
        activity.findViewById<View>(R.id.iv_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The delete goes through the confirm dialog's positive button, and the screen closes once
        // the server has answered.
        waitFor { toastShown("已删除") }
        assertTrue(activity.isFinishing)
        assertEquals(null, server.find("topics", "message_id", 202))
        server.list("topics").add(topic) // the seed back for other tests: one server per JVM

        // Without the isadmin extra the delete icon is hidden.
        val reader = Robolectric.buildActivity(TopicDetailWebViewActivity::class.java,
            Intent(App.context, TopicDetailWebViewActivity::class.java).putExtra("url", "https://www.partner.example/join")).setup().get()
        assertEquals(View.GONE, reader.findViewById<View>(R.id.iv_delete).visibility)
    }

    @Test
    fun theTopicPageHandsAppAndPhoneLinksOnAndOnlyBackLeaves() {
        val page = Robolectric.buildActivity(TopicDetailWebViewActivity::class.java,
            Intent(App.context, TopicDetailWebViewActivity::class.java).putExtra("url", "https://www.partner.example/join")).setup().get()
        val web = page.findViewById<WebView>(R.id.webview)
        // Both overloads of shouldOverrideUrlLoading must claim each non-web link, and the page's
        // own URL stays loaded.
        for (link in listOf("alipays://platformapi/startapp?appId=1", "tel:057188880000")) {
            assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, link))
            assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, linkRequest(link)))
            // Each claimed link started one activity with the link as its data, and the two starts
            // are read in order.
            assertEquals(listOf(link, link), List(2) { shadowOf(page).nextStartedActivity.dataString })
        }
        assertEquals("https://www.partner.example/join", shadowOf(web).lastLoadedUrl)

        // Two pages in; a WebView goes back later, so its url stays put while the key is handled.
        listOf("a", "b").forEach { shadowOf(web).pushEntryToHistory("https://www.partner.example/$it") }
        // With history reported, the back key is taken by the page.
        shadowOf(web).setCanGoBack(true)
        // A key other than back must not close the page.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        assertFalse(page.isFinishing)
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        // Exactly one goBack was asked for, and the page is still open.
        assertEquals(1, shadowOf(web).goBackInvocations)
        shadowOf(web).setCanGoBack(false)
        // With no history left, back finishes the screen.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(page.isFinishing)
    }
}
