/*
 * Covers the promotion screens: the user's promotions with their totals, the people each promotion
 * brought, and the commission list with a detail screen for each distributor. logIn stores user
 * 1's token before each test, and each screen is built with the extra it needs: messageId for a
 * promotion, or userId for a distributor. Paging is checked in two ways: by failing one request
 * and tapping the footer, and by asking for a page that comes back empty.
 */
package com.tallalia.mygroup

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.ui.activity.circle.CommissionDetailActivity
import com.tallalia.mygroup.ui.activity.circle.CommissionListActivity
import com.tallalia.mygroup.ui.activity.circle.MyPromotionActivity
import com.tallalia.mygroup.ui.activity.circle.MyPromotionDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PromotionTest {

    private val server = TestServer.start()

    @Before
    fun logIn() {
        // This runs before each test, so the token is stored before any screen is built.
        prefs().edit().putString("token", server.tokenFor(1)).commit()
    }

    @Test
    fun promotionsShowWhatTheUserBroughtShareAndOpenTheirDetail() {
        val activity = Robolectric.buildActivity(MyPromotionActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // There are two promotions, one row each.
        waitFor { list.adapter!!.itemCount == 2 }
        // Row 0 is checked in full, and its numbers agree: 10.00 commission per person times 2
        // people gives the 20.00 total shown.
        assertEquals(listOf("创业者春季交流会", "原价 ¥ 99.00/人", "佣金 ¥ 10.00/人", "累计推广：2人", "获得总佣金：￥20.00", "推广详情"), rowTexts(list)[0])
        assertTrue(rowTexts(list)[1].contains("获得总佣金：￥100.00"))

        // tv_share_into opens the detail of the promotion in row 1, whose message id is 401.
        rowView(list, 1, R.id.tv_share_into).performClick()
        assertEquals(401, nextScreen(activity, MyPromotionDetailActivity::class.java).getIntExtra("messageId", 0))
        // Sharing goes through the dialog's circle item and fails here, so the toast is matched by
        // its prefix only.
        rowView(list, 0, R.id.iv_list_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_circle).performClick()
        waitFor { ShadowToast.getTextOfLatestToast().startsWith("分享失败") }
    }

    @Test
    fun aFailedPageIsAskedAgainWhenItsFooterIsTapped() {
        // Four deep copies of the first promotion, with ids 901 to 904, make six in all: a full
        // first page of 5 and one more. deepCopy keeps the id change off the original record.
        val more = (1..4).map { n -> server.list("promotions")[0].asJsonObject.deepCopy().apply { addProperty("message_id", 900 + n) } }
        more.forEach { server.list("promotions").add(it) }
        val activity = Robolectric.buildActivity(MyPromotionActivity::class.java).setup().get()
        val rows = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // activity.list is the loaded data; the first page is awaited before the next request is
        // made to fail.
        waitFor { activity.list.size == 5 }
        failNextCall("promotion/list")
        waitFor { rowTexts(rows).last() == listOf("加载失败，点击重试") }
        // After the five rows at positions 0 to 4, child 5 is the footer.
        rows.getChildAt(5).performClick()
        waitFor { rowTexts(rows).last() == listOf("没有更多数据了") }
        // The copies leave the server before the assertion, so a failed assertion does not leave
        // them behind for later tests.
        more.forEach { server.list("promotions").remove(it) }
        // The retried page adds the sixth item after the five from page 1.
        assertEquals(listOf(101, 401, 901, 902, 903, 904), activity.list.map { it.message_id })
    }

    @Test
    fun theDetailListsThePeopleBroughtAndLeadsToTheDistributors() {
        val activity = Robolectric.buildActivity(MyPromotionDetailActivity::class.java, Intent().putExtra("messageId", 101)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount == 2 }
        val rows = rowTexts(list)
        // Each row's second text is dropped before comparing, so it goes unchecked; the name,
        // amount and settlement state must match.
        assertEquals(listOf("陈芸", "10.00", "待结算"), rows[0] - rows[0][1])
        assertEquals(listOf("周明", "10.00", "已结算"), rows[1] - rows[1][1])
        activity.findViewById<View>(R.id.tv_commission_list).performClick()
        // messageId 101 is passed on to the distributor list.
        assertEquals(101, nextScreen(activity, CommissionListActivity::class.java).getIntExtra("messageId", 0))
    }

    @Test
    fun distributorsAndTheirCommissionsAreWorkedOutOnTheServer() {
        val activity = Robolectric.buildActivity(CommissionListActivity::class.java, Intent().putExtra("messageId", 101)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // 20.00 matches the sum of the two rows' amounts, 20.00 and 0.00.
        waitFor { activity.findViewById<TextView>(R.id.tv_money).text == "20.00" }
        assertEquals("总推广用户：2人", activity.findViewById<TextView>(R.id.tv_num_tuiguang).text)
        assertEquals("总邀请人数：2人", activity.findViewById<TextView>(R.id.tv_num_fenxiao).text)
        // Each row shows a name, a commission and an invite count, and the rows must come in this
        // order.
        assertEquals(listOf(listOf("周明", "¥20.00", "2人"), listOf("陈芸", "¥0.00", "0人")), rowTexts(list))
        // A load-more asks for page 2, which is empty: the rows stay and the footer says there is no more.
        (field(activity, "onRequestLoadMoreListener") as BaseQuickAdapter.RequestLoadMoreListener).onLoadMoreRequested()
        waitFor { rowTexts(list).lastOrNull() == listOf("没有更多数据了") }
        // The 3 items are the two rows plus the end footer.
        assertEquals(3, list.adapter!!.itemCount)

        // tv_renshu on row 0 opens that distributor's detail with userId 2.
        rowView(list, 0, R.id.tv_renshu).performClick()
        val next = nextScreen(activity, CommissionDetailActivity::class.java)
        assertEquals(2, next.getIntExtra("userId", 0))
        // The detail is built from the intent the list started, through a controller so that it
        // can be destroyed.
        val controller = Robolectric.buildActivity(CommissionDetailActivity::class.java, next).setup()
        val detail = controller.get()
        waitFor { detail.findViewById<TextView>(R.id.tv_name).text == "周明" }
        assertEquals("20.00", detail.findViewById<TextView>(R.id.tv_money).text)
        assertEquals("邀请人数：2人", detail.findViewById<TextView>(R.id.tv_num_fenxiao).text)
        // The first text of each row gives one person invited, in list order.
        assertEquals(listOf("林晓", "陈芸"), rowTexts(detail.findViewById(R.id.recyclerView)).map { it[0] })
        controller.destroy()
        // After destroy, the presenter no longer holds the view, as read here through
        // presenterView.
        assertNull(presenterView(detail))
    }
}
