/*
 * Checks the app's first screen under Robolectric. It resolves the package's launch intent,
 * confirms that it targets WXLoginActivity, builds that activity with the intent and asserts on
 * the texts its view tree shows. It then taps the agreement view and the SMS-login view, and reads
 * the intents the activity started from its shadow, in the order they were started.
 */
package com.tallalia.mygroup

import android.content.Intent
import android.widget.TextView
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.ui.activity.circle.MSGLoginActivity
import com.tallalia.mygroup.ui.activity.circle.WXLoginActivity
import com.tallalia.mygroup.ui.activity.circle.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: opens the manifest's launcher activity, as a user's tap on the app's icon does, with the API server
 * stand-in running, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startShowsTheLoginScreen() {
        // The server is started first so that it is up before the activity's setup runs.
        TestServer.start()
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER entry. The !! fails the
        // test at once if no such entry is declared.
        val launch = App.context.packageManager.getLaunchIntentForPackage(App.context.packageName)!!
        assertEquals(WXLoginActivity::class.java.name, launch.component!!.className)
        // setup() drives the activity through create, start, resume and visible, so its views
        // exist before shownTexts walks them.
        val activity = Robolectric.buildActivity(WXLoginActivity::class.java, launch).setup().get()
        val texts = shownTexts(activity.window.decorView)
        println("The app shows ${activity.javaClass.simpleName}: " + texts.joinToString(" | "))
        assertTrue(texts.containsAll(listOf("微信登录", "短信验证码登录", "用户协议")))

        activity.findViewById<TextView>(R.id.tv_xieyi).performClick()
        // nextStartedActivity pops intents in start order, so the agreement intent must be read
        // before the SMS-login tap adds another.
        val agreement = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, agreement.component!!.className)
        // The default of -1 makes a missing type extra fail the check instead of passing as 0.
        assertEquals(1, agreement.getIntExtra("type", -1))
        activity.findViewById<TextView>(R.id.tv_msglogin).performClick()
        assertEquals(Intent(activity, MSGLoginActivity::class.java).component, shadowOf(activity).nextStartedActivity.component)
    }
}
