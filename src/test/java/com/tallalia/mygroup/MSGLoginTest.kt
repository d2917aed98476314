/*
 * Tests SMS-code login: sending a code starts a countdown, the issued code logs in and opens
 * MainActivity, a wrong code shows the server's message, empty fields are refused, and with SMS
 * permissions an incoming text fills the code field. Each test gets a fresh stub server and a new
 * login screen from @Before, and type fills both fields at once. SmsProvider is registered under
 * the sms authority only in the permission test, so that test's screen reads its one text.
 */
package com.tallalia.mygroup

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.tallalia.mygroup.ui.activity.circle.MSGLoginActivity
import com.tallalia.mygroup.ui.activity.circle.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.ApiServer

@RunWith(RobolectricTestRunner::class)
class MSGLoginTest {

    /** The device's SMS store, holding one new text. */
    class SmsProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Returns the same one-row cursor with a body column for any query, whatever the uri,
         * projection or selection; the write methods change nothing.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf("body")).apply { addRow(arrayOf("【脉群】您的验证码是482913，5分钟内有效")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private lateinit var server: ApiServer
    private lateinit var controller: ActivityController<MSGLoginActivity>
    private val activity get() = controller.get()

    @Before
    fun open() {
        server = TestServer.start()
        controller = Robolectric.buildActivity(MSGLoginActivity::class.java).setup()
    }

    private fun type(phone: String, code: String) {
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        activity.findViewById<EditText>(R.id.et_message).setText(code)
    }

    @Test
    fun theIssuedCodeLogsInAndOpensMain() {
        type("13800000001", "")
        val send = activity.findViewById<TextView>(R.id.tv_send)
        send.performClick()
        // After a send the label counts down, starting at 59s, and the button stops taking clicks
        // in the meantime.
        waitFor { send.text == "59s" }
        assertFalse(send.isClickable)
        // smsCodes holds the code the server issued for each phone number.
        type("13800000001", server.smsCodes["13800000001"]!!)
        activity.findViewById<Button>(R.id.bt_login).performClick()
        // Screens left open by earlier tests may start theirs meanwhile: look for MainActivity among what was started.
        waitFor { shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        // The user id and name saved to prefs come from the server's login answer.
        assertEquals(1, prefs().getInt("userId", 0))
        assertEquals("林晓", prefs().getString("username", ""))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aWrongCodeShowsTheServersMessage() {
        type("13800000002", "")
        activity.findViewById<TextView>(R.id.tv_send).performClick()
        // Waits until the server has issued a code, so the wrong code is checked against a real
        // one.
        waitFor { server.smsCodes.containsKey("13800000002") }
        type("13800000002", "000000")
        activity.findViewById<Button>(R.id.bt_login).performClick()
        waitFor { toastShown("验证码错误") }
        // A failed login stores no token.
        assertEquals("", prefs().getString("token", ""))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun emptyFieldsAreRefusedOnTheScreen() {
        // Both fields are still empty, and the phone number is checked first.
        activity.findViewById<TextView>(R.id.tv_send).performClick()
        assertTrue(toastShown("请填写手机号"))
        type("13800000001", "")
        activity.findViewById<Button>(R.id.bt_login).performClick()
        assertTrue(toastShown("请填写验证码"))
    }

    @Test
    fun withSmsPermissionTheTextedCodeFillsTheField() {
        // The permissions are granted before the screen below is built, since that is the screen
        // that has to read the text.
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS)
        Robolectric.setupContentProvider(SmsProvider::class.java, "sms")
        val screen = Robolectric.buildActivity(MSGLoginActivity::class.java).setup()
        val granted = screen.get()
        // Notifies a change on the inbox; the screen then reads the provider's text and fills the
        // field with the code in it.
        granted.contentResolver.notifyChange(Uri.parse("content://sms/inbox"), null)
        waitFor { granted.findViewById<EditText>(R.id.et_message).text.toString() == "482913" }
        screen.destroy()
        // Destroying the screen has to leave no observer on the sms uri.
        assertTrue(shadowOf(granted.contentResolver).getContentObservers(Uri.parse("content://sms/")).isEmpty())
    }
}
