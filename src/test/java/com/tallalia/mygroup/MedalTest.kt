/*
 * Tests the medal screens under Robolectric: the medal list fragment and its row taps, the medal
 * dialog built from a JSON extra, the medal image editor's save path through the server, EventBus
 * and the share screen, and the bank card adapter. Tests that reach the server first write a token
 * from TestServer into prefs under "token". Each navigation check reads the next started intent
 * through nextScreen, which takes it off Robolectric's queue, so taps and checks must alternate in
 * order.
 */
package com.tallalia.mygroup

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.mygroup.event.FinishXunZhangImageEvent
import com.tallalia.mygroup.mvp.model.bean.AuthInfoBean
import com.tallalia.mygroup.ui.activity.circle.EditXunZhangActivity
import com.tallalia.mygroup.ui.activity.circle.MedalDetailMulActivity
import com.tallalia.mygroup.ui.activity.circle.MedalDetailSimpleActivity
import com.tallalia.mygroup.ui.activity.circle.MedalDialogActivity
import com.tallalia.mygroup.ui.activity.circle.ShareXunZhangActivity
import com.tallalia.mygroup.ui.adapter.AuthPassedAdapter
import com.tallalia.mygroup.ui.fragment.MedalFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MedalTest {

    /**
     * JUnit builds a new MedalTest for each test method, so this start() call runs once per test.
     * Tests use the result to mint tokens and to read stored tables.
     */
    private val server = TestServer.start()

    @Test
    fun theMedalListOpensTheDetailOfEachType() {
        // The token is committed before the fragment is added, so the fragment's first requests
        // already find it in prefs.
        prefs().edit().putString("token", server.tokenFor(1)).commit()
        // A bare AppCompatActivity is host enough. The fragment goes straight into
        // android.R.id.content, and commitNow makes requireView usable on the next line.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = MedalFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Both checks are needed because the adapter can report two items before the first row's
        // texts are bound. rowTexts lays the list out again on each poll.
        waitFor { list.adapter!!.itemCount == 2 && rowTexts(list)[0].isNotEmpty() }
        // Each row gives its shown texts in view order: the medal name, then its subtitle.
        assertEquals(listOf(listOf("活动达人", "参加 10 场社群活动"), listOf("推广之星", "推广带来 3 位新成员")), rowTexts(list))
        // Row 0 opens the multi-level detail and row 1 the simple detail with type 2. The 0
        // default in getIntExtra makes a missing extra fail the check.
        tapRow(list, 0)
        nextScreen(activity, MedalDetailMulActivity::class.java)
        tapRow(list, 1)
        assertEquals(2, nextScreen(activity, MedalDetailSimpleActivity::class.java).getIntExtra("type", 0))
    }

    @Test
    fun theMedalDialogShowsTheMedalItIsGiven() {
        // The dialog reads its medal from this JSON under "dataJson". Only the name, the subtitle
        // and the close button are checked; logo is just a path.
        val json = """{"logo":"medal/event.png","name":"活动达人","subtitle":"参加 10 场社群活动"}"""
        val activity = Robolectric.buildActivity(MedalDialogActivity::class.java, Intent().putExtra("dataJson", json)).setup().get()
        assertEquals("活动达人", activity.findViewById<TextView>(R.id.tv_name).text)
        assertEquals("参加 10 场社群活动", activity.findViewById<TextView>(R.id.tv_pro).text)
        // isFinishing turns true as soon as the close click calls finish, before the activity is
        // destroyed.
        activity.findViewById<android.view.View>(R.id.iv_finish).performClick()
        assertTrue(activity.isFinishing)
    }

    /**
     * Records whether a FinishXunZhangImageEvent was posted. It is registered on the default
     * EventBus before the save click and unregistered afterwards, so it does not outlive the test.
     */
    class FinishListener {
        var heard = false

        @Subscribe
        fun onFinish(event: FinishXunZhangImageEvent) {
            heard = true
        }
    }

    @Test
    fun theComposedMedalImageIsUploadedRecordedAndShared() {
        prefs().edit().putString("token", server.tokenFor(1)).commit()
        // Four picture URLs go in under "list", together with the title, messageId and qrCode
        // extras the editor needs.
        val pictures = arrayListOf("https://media.example/a.jpg", "https://media.example/b.jpg", "https://media.example/c.jpg", "https://media.example/d.jpg")
        val activity = Robolectric.buildActivity(EditXunZhangActivity::class.java, Intent().putStringArrayListExtra("list", pictures)
            .putExtra("title", "活动达人").putExtra("messageId", 101).putExtra("qrCode", "qrcode/event-101.png")).setup().get()
        // Registered before the click, because the event is posted during the save path and a
        // later subscriber would not be called.
        val listener = FinishListener().also { EventBus.getDefault().register(it) }
        activity.findViewById<android.view.View>(R.id.iv_save).performClick()
        // Saving goes through the server, so the test waits for the editor to finish before it
        // reads the intent that was started.
        waitFor { activity.isFinishing }
        val share = nextScreen(activity, ShareXunZhangActivity::class.java)
        assertEquals("活动达人", share.getStringExtra("title"))
        assertTrue(listener.heard)
        EventBus.getDefault().unregister(listener)
        // medal_shares must hold a record whose image equals the url given to the share screen.
        // This ties the upload, the stored record and the share together.
        assertTrue(server.list("medal_shares").any { it.asJsonObject.get("image").asString == share.getStringExtra("url") })
    }

    @Test
    fun authPassedRowsShowTheBankAndCardNumber() {
        // No server or token is needed here. The adapter is given one BanklistBean and its list is
        // set as the content view, so rowTexts can lay it out.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val card = AuthInfoBean.DataBean.BanklistBean().apply { bankname = "中国工商银行"; card_no = "6222 **** **** 7890"; icon25 = "bank/icbc.png" }
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = AuthPassedAdapter(arrayListOf(card), R.layout.item_auth_passed)
        activity.setContentView(list)
        assertEquals(listOf(listOf("中国工商银行", "6222 **** **** 7890")), rowTexts(list))
        // tv_card_no must show the masked number exactly as it was given.
        assertEquals("6222 **** **** 7890", rowView(list, 0, R.id.tv_card_no).let { (it as TextView).text })
    }
}
