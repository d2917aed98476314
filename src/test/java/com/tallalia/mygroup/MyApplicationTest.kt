/*
 * Tests the user's join applications in MyApplicationActivity under Robolectric: row texts and
 * badge, the pay and detail screens, retrying a failed second page, an AuditSuccessEvent arriving
 * after the fragment's view is detached, and deleting an expired application. open stores user 1's
 * token, builds the activity, takes its first fragment and waits until four applications are
 * loaded. The optional secondPage block runs before that wait, so a test can act while paging is
 * still in progress. close destroys the activity after every test.
 */
package com.tallalia.mygroup

import android.app.AlertDialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.mygroup.event.AuditSuccessEvent
import com.tallalia.mygroup.ui.activity.circle.MyApplicationActivity
import com.tallalia.mygroup.ui.activity.circle.PayActivity
import com.tallalia.mygroup.ui.activity.circle.ReplyApplyActivity
import com.tallalia.mygroup.ui.fragment.MyApplyGroupFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.ApiServer

/** User 1's applications, newest first: 611 pending, 612 agreed (to pay), 614 refused, 613 expired. */
@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {

    private lateinit var server: ApiServer
    private lateinit var controller: ActivityController<MyApplicationActivity>
    private lateinit var activity: MyApplicationActivity
    private lateinit var list: RecyclerView
    private lateinit var fragment: MyApplyGroupFragment

    private fun open(secondPage: () -> Unit = {}) {
        server = TestServer.start()
        prefs().edit().putString("token", server.tokenFor(1)).commit()
        controller = Robolectric.buildActivity(MyApplicationActivity::class.java).setup()
        activity = controller.get()
        // The list lives in the activity's first fragment; the cast fails if another fragment
        // comes first.
        fragment = activity.supportFragmentManager.fragments[0] as MyApplyGroupFragment
        list = activity.findViewById(R.id.recyclerView)
        secondPage()
        // layOutRows inside the condition binds the load-more footer, so the fourth application,
        // which comes on a later page, gets loaded.
        waitFor { layOutRows(list); fragment.itemList.size == 4 }
    }

    @After
    fun close() {
        // Runs the test's activity to onDestroy before the next test builds a new one.
        controller.destroy()
    }

    @Test
    fun theApplicationsArePagedWithTheirStatesAndBadgeAndOpenPayOrTheirDetail() {
        open()
        assertEquals("4", activity.findViewById<TextView>(R.id.tv_red_point).text)
        // take(4) drops the footer row that follows the four applications.
        assertEquals(listOf(listOf("滨江产品沙龙", "¥0.00", "审核中"), listOf("滨江分会", "¥99.00", "已通过", "去支付"),
            listOf("西湖分会", "¥99.00", "未通过"), listOf("文三路读书会", "¥0.00", "已过期")), rowTexts(list).take(4))
        // Only the agreed row 1 (612) has a pay button. It passes fee, mode, good_id as a string,
        // position, type and comeFrom.
        rowView(list, 1, R.id.bt_type).performClick()
        val pay = nextScreen(activity, PayActivity::class.java)
        assertEquals(listOf("99.00", 1, "612", 1, 2, "我申请的"), listOf("fee", "mode", "good_id", "position", "type", "comeFrom").map { pay.extras!!.get(it) })
        tapRow(list, 0)
        val detail = nextScreen(activity, ReplyApplyActivity::class.java)
        assertEquals(listOf("滨江产品沙龙", "group/5.jpg", 1, 5, 0, "¥0.00"),
            listOf("groupname", "headimg", "userId", "groupId", "state", "price").map { detail.extras!!.get(it) })
        // The expired row 3 starts nothing when tapped.
        tapRow(list, 3)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aFailedPageIsAskedAgainFromItsFooterAndAnAnswerAfterTheListsViewIsGoneIsTaken() {
        // Page 2 of apply/groups fails, so the footer shows the retry text. Child 3 is that footer
        // because three first-page rows come before it. Tapping it brings in the fourth
        // application.
        failNextCall("apply/groups", page = 2)
        open {
            waitFor { rowTexts(list).last() == listOf("加载失败，点击重试") }
            list.getChildAt(3).performClick()
        }
        // The event is sent and the list is cleared before the fragment is detached. The reload
        // still fills itemList afterwards, this time with the 3 rows of the first page.
        fragment.auditSuccessEvent(AuditSuccessEvent())
        fragment.itemList.clear()
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        waitFor { fragment.itemList.size == 3 }
    }

    @Test
    fun anExpiredApplicationIsDeletedOnTheServerAfterItsConfirmDialog() {
        open()
        // A long press on the pending row 0 must open no dialog; only the expired row 3 asks for
        // confirmation.
        layOutRows(list).findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // The expired request is kept so it can be added back after the delete, which leaves
        // join_requests as seeded for other tests.
        val expired = server.find("join_requests", "good_id", 613)!!
        layOutRows(list).findViewHolderForAdapterPosition(3)!!.itemView.performLongClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { fragment.itemList.size == 3 }
        assertNull(server.find("join_requests", "good_id", 613))
        server.list("join_requests").add(expired)
    }
}
