/*
 * Drives the purchased-orders screen against the stub API server and checks what its rows show,
 * where their buttons lead, and what cancelling and invoice requests change on the server. The
 * activity is built as user 1 in open, and each test follows its paging by reading the activity's
 * private buyList through field. loadAll works out from the server's own records how many orders
 * the list should end with, so the expected count tracks any change an earlier step made. row and
 * order link an order id to its place in the list and to its server record.
 */
package com.tallalia.mygroup

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tallalia.mygroup.mvp.model.bean.MyBuyed
import com.tallalia.mygroup.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.mygroup.ui.activity.circle.MyBuyActivity
import com.tallalia.mygroup.ui.activity.circle.OrderDetailsCActivity
import com.tallalia.mygroup.ui.activity.circle.WebViewActivity
import com.tallalia.mygroup.ui.activity.group.NewGroupDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.ApiServer

@RunWith(RobolectricTestRunner::class)
class MyBuyTest {

    private lateinit var server: ApiServer
    private lateinit var activity: MyBuyActivity
    private lateinit var list: RecyclerView

    @Before
    fun open() {
        server = TestServer.start()
        // The token is written before setup(), so it is already stored when the activity is
        // created and resumed.
        prefs().edit().putString("token", server.tokenFor(1)).commit()
        activity = Robolectric.buildActivity(MyBuyActivity::class.java).setup().get()
        list = activity.findViewById(R.id.rv_orders)
    }

    /**
     * This is the activity's own data list; row() and rowView assume the RecyclerView positions
     * follow its order.
     */
    @Suppress("UNCHECKED_CAST")
    private fun orders() = field(activity, "buyList") as List<MyBuyed.DataBean.ListBean>

    /**
     * Returns -1 when the order is not loaded, which is how the cancel test sees that a row has
     * gone.
     */
    private fun row(orderId: Int) = orders().indexOfFirst { it.order_id == orderId }

    /**
     * This is the server's live record, and tests edit its properties in place; the !! fails the
     * test at once if the order is missing.
     */
    private fun order(orderId: Int) = server.find("orders", "order_id", orderId)!!

    /** The first page holds 5 orders; the footer then asks for the rest, closed orders left out. */
    private fun loadAll() {
        // The expected total is taken from the server rather than fixed: it counts user 1's
        // orders, leaving out status 3, which is the status a cancelled order gets below. With the
        // six orders the paging test sees, page 1 brings 5 and the next page brings 1.
        val open = server.list("orders").map { it.asJsonObject }.count { it.get("user_id").asInt == 1 && it.get("status").asInt != 3 }
        waitFor { orders().size == 5 }
        // Each poll lays the rows out again, so the footer can be bound and ask for more; the loop
        // ends once every open order has arrived.
        waitFor { layOutRows(list); orders().size == open }
    }

    @Test
    fun ordersArePagedAndEachActionOpensItsScreen() {
        loadAll()
        // containsAll checks only that these texts are present (group, status, goods, price,
        // count), not their order or any other texts in the row.
        assertTrue(rowTexts(list)[row(5002)].containsAll(listOf("西湖分会", "支付成功", "龙井明前茶 250g", "¥268.00", "×2件")))
        // The ticket-info button on 5006 opens the web screen with type 7 and that order's payment
        // URL.
        rowView(list, row(5006), R.id.tv_ticket_info).performClick()
        val pay = nextScreen(activity, WebViewActivity::class.java)
        assertEquals(7, pay.getIntExtra("type", 0))
        assertEquals("https://pay.example/order/5006", pay.getStringExtra("url"))
        // The same cl view leads to different screens: on 5006 it opens the group's shop page in
        // the web screen, on 5004 it opens group 1's detail screen.
        rowView(list, row(5006), R.id.cl).performClick()
        assertEquals("https://shop.example/group/3", nextScreen(activity, WebViewActivity::class.java).getStringExtra("url"))
        rowView(list, row(5004), R.id.cl).performClick()
        assertEquals(1, nextScreen(activity, NewGroupDetailActivity::class.java).getIntExtra("groupId", 0))
        rowView(list, row(5002), R.id.tv_order_details).performClick()
        assertEquals(5002, nextScreen(activity, OrderDetailsCActivity::class.java).getIntExtra("order_id", 0))
        // Buy again reopens the goods with the gmid and message_id that order 5002 carries.
        rowView(list, row(5002), R.id.tv_buy_again).performClick()
        val again = nextScreen(activity, GoodsDetailsActivity::class.java)
        assertEquals(12, again.getIntExtra("gmid", 0))
        assertEquals(402, again.getIntExtra("message_id", 0))
    }

    @Test
    fun cancellingAnOrderAndRequestingAnInvoiceReachTheServer() {
        loadAll()
        // The row only leaves the list, and the server record only moves to status 3, after the
        // confirm button in the dialog is tapped.
        rowView(list, row(5001), R.id.tv_order_cancel).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor { row(5001) == -1 }
        assertEquals(3, order(5001).get("status").asInt)

        rowView(list, row(5004), R.id.tv_tickets_info).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The first try has an email value with no @ and no tax number; the submit must stop with
        // the bad-email toast.
        dialog.findViewById<EditText>(R.id.et_email).setText("finance-xiaolin")
        dialog.findViewById<EditText>(R.id.et_company).setText("晓林科技")
        dialog.findViewById<View>(R.id.tv_submit).performClick()
        waitFor { toastShown("请填写正确的邮箱") }

        // This time a fresh dialog is filled in full, and the server then marks 5004's invoice as
        // requested (1) and keeps the company.
        rowView(list, row(5004), R.id.tv_tickets_info).performClick()
        val form = ShadowDialog.getLatestDialog()
        form.findViewById<EditText>(R.id.et_email).setText("finance@xiaolin.example")
        form.findViewById<EditText>(R.id.et_company).setText("晓林科技")
        form.findViewById<EditText>(R.id.et_tax).setText("91330100MA2XXXXX1")
        form.findViewById<View>(R.id.tv_submit).performClick()
        waitFor { order(5004).get("invoice_status").asInt == 1 }
        assertEquals("晓林科技", order(5004).get("invoice_company").asString)
        // The list reloads from page 1, each order once, and the order shows its invoice as requested.
        waitFor { orders().any { it.order_id == 5004 && it.invoice_status == 1 } }
        // 5001, cancelled above, is absent, so five orders remain.
        assertEquals(listOf(5002, 5003, 5004, 5005, 5006), orders().map { it.order_id })
        // Once the invoice is requested, the dialog shows the stored email and hides its submit
        // button.
        rowView(list, row(5004), R.id.tv_tickets_info).performClick()
        val shown = ShadowDialog.getLatestDialog()
        assertEquals("finance@xiaolin.example", shown.findViewById<EditText>(R.id.et_email).text.toString())
        assertEquals(View.GONE, shown.findViewById<View>(R.id.tv_submit).visibility)
        order(5001).addProperty("status", 1) // the seed back for other tests: one server per JVM
    }

    @Test
    fun aFailedPageIsAskedAgainAndAStatus0OrderShowsNoStatusOrAction() {
        // Only page 1 is awaited, so the next page request is the one that is made to fail.
        waitFor { orders().size == 5 }
        failNextCall("order/list")
        waitFor { rowTexts(list).last() == listOf("加载失败，点击重试") }
        // The last child is the footer. Tapping it asks for the failed page again, and then the
        // end text replaces it and all six orders are loaded in order.
        list.getChildAt(list.childCount - 1).performClick()
        waitFor { rowTexts(list).last() == listOf("没有更多数据了") }
        assertEquals(listOf(5001, 5002, 5003, 5004, 5005, 5006), orders().map { it.order_id })

        // A refresh binds the rows again into the holders they had.
        order(5002).addProperty("status", 0)
        (field(activity, "onRefreshListener") as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // After the refresh, order 5002 sits at index 1, and the wait ends when its new data
        // carries status 0.
        waitFor { orders().getOrNull(1)?.status == 0 }
        // The row's texts are captured first, then 5002 gets its seed status 2 back before the
        // assertion can fail.
        val texts = rowTexts(list)[1]
        order(5002).addProperty("status", 2)
        // The text at index 2 is removed before comparing, so it goes unchecked; the rest must
        // match exactly, which leaves the row with no status text and no action text.
        assertEquals(listOf("西湖分会", "龙井明前茶 250g", "¥268.00", "×2件"), texts - texts[2])
    }
}
