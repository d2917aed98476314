/*
 * Drives the post-audit flow against the test server's tables. The first test lists pending posts
 * as a group admin, opens the topic or board detail screen from a row and taps pass or refuse. It
 * then checks the list, the toast and the server's tables. The second test checks that a plain
 * member is refused on the detail screen. Both tests change server rows, so five tables are copied
 * when the class is built and written back after each test.
 */
package com.tallalia.mygroup

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.mygroup.mvp.model.bean.MyAuditEventBean
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.ui.activity.circle.AuditDetailActivity
import com.tallalia.mygroup.ui.activity.circle.BoardAuditDetailActivity
import com.tallalia.mygroup.ui.activity.circle.MyAuditActivity
import com.tallalia.mygroup.ui.activity.circle.TopicAuditDetailActivity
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
import org.robolectric.shadows.ShadowToast

/** User 2 runs groups 1 (admin) and 2 (master), where posts 303, 103 and 203 await audit; user 3 is a plain member of group 2. */
@RunWith(RobolectricTestRunner::class)
class AuditDetailTest {

    private val server = TestServer.start()
    /**
     * JUnit builds a new instance for each test method, so these copies hold the rows as they were
     * before this test. restore puts them back even when an assertion has failed.
     */
    private val saved = listOf("audit_posts", "audited_posts", "topics", "boards", "group_messages").associateWith { server.list(it).deepCopy() }

    @After
    fun restore() = saved.forEach { (kind, rows) -> server.db.add(kind, rows) }

    /**
     * commit writes synchronously, so the token and userId are in preferences before any activity
     * built afterwards reads them.
     */
    private fun logIn(userId: Int) = prefs().edit().putString("token", server.tokenFor(userId)).putInt("userId", userId).commit()

    private fun text(screen: AuditDetailActivity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun aPassedPostLeavesTheAuditListForItsGroupsFeedAndARefusedOneLeavesTheList() {
        logIn(2)
        val activity = Robolectric.buildActivity(MyAuditActivity::class.java, Intent().putExtra("isGroupAdmin", 1)).setup().get()
        val posts = activity.findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST")
        val items = field(activity.supportFragmentManager.fragments[0], "itemList") as List<MyAuditEventBean.DataBean.ListBean>
        // The rows start as 303, 103, 203. Passing row 2 (post 203) leaves 303 and 103, and
        // refusing row 0 (post 303) then leaves only 103.
        waitFor { items.size == 3 }
        // audit taps a row and builds the detail screen from the intent that tap started. It waits
        // for the post title to load, clicks the given button and waits for the screen to finish.
        fun audit(row: Int, screen: Class<out AuditDetailActivity>, button: Int): AuditDetailActivity {
            tapRow(posts, row)
            val detail = Robolectric.buildActivity(screen, nextScreen(activity, screen)).setup().get()
            waitFor { text(detail, R.id.tv_post_title).isNotEmpty() }
            detail.findViewById<View>(button).performClick()
            waitFor { detail.isFinishing }
            return detail
        }

        val topic = audit(2, TopicAuditDetailActivity::class.java, R.id.bt_pass)
        assertEquals(listOf("话题审核", "西湖边有适合团建的场地吗？", "二十人左右，想找能烧烤的地方。"),
            listOf(R.id.tv_title, R.id.tv_post_title, R.id.tv_content).map { text(topic, it) })
        assertTrue(toastShown("已通过"))
        waitFor { items.map { it.message_id } == listOf(303, 103) }
        // After the pass, post 203 heads group 2's feed before 102. The feed is read straight
        // through the Retrofit service with user 2's token.
        assertEquals(listOf(203, 102), RetrofitManager.service.getGroupMessages(2, 1).blockingFirst().data!!.list.map { it.message_id })

        audit(0, BoardAuditDetailActivity::class.java, R.id.bt_refuse)
        assertTrue(toastShown("已拒绝"))
        waitFor { items.map { it.message_id } == listOf(103) }
        // A refused board post is removed from the boards table, not only from the audit list.
        assertNull(server.find("boards", "message_id", 303))
    }

    @Test
    fun aMemberWhoDoesNotRunTheGroupCannotAuditItsPost() {
        logIn(3)
        // User 3 opens post 203 of group 2 directly, and the permission toast is expected on load.
        val screen = Robolectric.buildActivity(TopicAuditDetailActivity::class.java, Intent().putExtra("message_id", 203)).setup().get()
        waitFor { toastShown("只有群主和管理员可以审核") }
        screen.findViewById<View>(R.id.bt_pass).performClick()
        // There are two toasts in all, one on load and one for the tap. The screen stays open and
        // the post is still awaiting audit.
        waitFor { ShadowToast.shownToastCount() == 2 }
        assertFalse(screen.isFinishing)
        assertNotNull(server.find("audit_posts", "message_id", 203))
    }
}
