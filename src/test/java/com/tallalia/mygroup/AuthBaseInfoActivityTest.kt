/*
 * Tests AuthBaseInfoActivity, the first verification step, for user 1. Typing a card number looks
 * up its bank through the test server and shows or hides the bank row. The send view requests an
 * SMS code and starts a countdown. The next view checks the fields one by one and starts
 * AuthIDCardActivity with the values, and a RefreshAllAuthEvent on the default EventBus finishes
 * the screen. A new token and activity are made before each test.
 */
package com.tallalia.mygroup

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tallalia.mygroup.event.RefreshAllAuthEvent
import com.tallalia.mygroup.ui.activity.circle.AuthBaseInfoActivity
import com.tallalia.mygroup.ui.activity.circle.AuthIDCardActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ApiServer

@RunWith(RobolectricTestRunner::class)
class AuthBaseInfoActivityTest {

    private lateinit var server: ApiServer
    private lateinit var activity: AuthBaseInfoActivity

    @Before
    fun open() {
        server = TestServer.start()
        prefs().edit().putString("token", server.tokenFor(1)).commit()
        activity = Robolectric.buildActivity(AuthBaseInfoActivity::class.java).setup().get()
    }

    private fun field(id: Int) = activity.findViewById<EditText>(id)

    @Test
    fun aLongEnoughCardShowsItsBank() {
        // Sixteen digits are enough for a lookup. The bank name arrives later, hence the wait.
        field(R.id.et_bank_num).setText("6222021234567890")
        waitFor { activity.findViewById<TextView>(R.id.tv_bank).text == "中国工商银行" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_bank).visibility)
        // Cut to nine digits, the row is hidden with no wait, so hiding happens on the text change
        // itself.
        field(R.id.et_bank_num).setText("622202123")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_bank).visibility)
    }

    @Test
    fun anUnknownCardAfterAKnownOneShowsNoBank() {
        field(R.id.et_bank_num).setText("6222021234567890")
        waitFor { activity.findViewById<TextView>(R.id.tv_bank).text == "中国工商银行" }
        // An unknown number after a known one must clear the earlier bank name rather than keep
        // it.
        field(R.id.et_bank_num).setText("9999991234567890")
        waitFor { activity.findViewById<TextView>(R.id.tv_bank).text.isEmpty() }
    }

    @Test
    fun theCodeStartsTheCountdownAndAllFiveFieldsGoToTheIdCardStep() {
        field(R.id.et_phone).setText("13800000003")
        activity.findViewById<View>(R.id.tv_send).performClick()
        // The label turning to 59s shows that the countdown has started. The server keeps the code
        // it issued in smsCodes under the phone number.
        waitFor { activity.findViewById<TextView>(R.id.tv_send).text == "59s" }
        assertTrue(server.smsCodes.containsKey("13800000003"))

        // With only the phone filled, next stops at the first missing field, the name, and starts
        // nothing.
        activity.findViewById<View>(R.id.tv_next).performClick()
        assertTrue(toastShown("请填写姓名"))
        field(R.id.et_name).setText("林晓")
        field(R.id.et_id_num).setText("110101199001011234")
        field(R.id.et_bank_num).setText("6217001234567890")
        // The code is read back from what the server recorded for this phone, so it matches
        // whatever was generated.
        field(R.id.et_yzm).setText(server.smsCodes["13800000003"])
        activity.findViewById<View>(R.id.tv_next).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AuthIDCardActivity::class.java.name, next.component!!.className)
        assertEquals("6217001234567890", next.getStringExtra("card"))
        assertEquals("13800000003", next.getStringExtra("phone"))

        // The check right after relies on the screen's subscriber being called on this thread
        // during post.
        EventBus.getDefault().post(RefreshAllAuthEvent())
        assertTrue(activity.isFinishing)
    }
}
