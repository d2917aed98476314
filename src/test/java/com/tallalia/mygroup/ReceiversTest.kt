/*
 * Drives the app's push and connectivity receivers under Robolectric by sending the broadcasts
 * that the system and the push SDK would send. It then reads what came out: local broadcasts,
 * started activities, EventBus events, preferences and toasts. Every push goes through push(),
 * which idles the main looper so the receiver has run before any assertion. opened() does the same
 * and also reads the activity the receiver started. The @Before step clears the local broadcast
 * singleton, so receivers that screens from earlier tests in the same JVM registered cannot hear
 * this test's broadcasts.
 */
package com.tallalia.mygroup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.event.NetworkChangeEvent
import com.tallalia.mygroup.ui.activity.circle.ConversationActivity
import com.tallalia.mygroup.ui.activity.circle.EventDetailActivity
import com.tallalia.mygroup.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.mygroup.ui.activity.circle.MainActivity
import com.tallalia.mygroup.ui.activity.circle.MyAuditActivity
import com.tallalia.mygroup.ui.activity.circle.TopicDetailActivity
import com.tallalia.mygroup.ui.activity.circle.WebViewActivity
import com.tallalia.mygroup.ui.activity.group.NewGroupDetailActivity
import com.tallalia.mygroup.ui.activity.group.TopicDetailWebViewActivity
import com.tallalia.mygroup.ui.fragment.MainFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class ReceiversTest {

    /**
     * Local broadcasts reach this test's receivers only: the home tabs of screens left open by earlier tests (one JVM)
     * registered theirs on the same manager, and their reloads answered into the next test's start.
     */
    @Before
    fun freshLocalBroadcasts() {
        // Reflection sets the static instance to null, so the next getInstance call builds a new
        // manager with no receivers registered.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Sends the JPush SDK's broadcast [action] with the push's [extra], as the SDK delivers it to the app. */
    private fun push(action: String, extra: String?) {
        // The category and package are the app's own, so only receivers inside this app that
        // declare that category match the broadcast.
        App.context.sendBroadcast(Intent("cn.jpush.android.intent.$action").addCategory(App.context.packageName)
            .setPackage(App.context.packageName).putExtra("cn.jpush.android.EXTRA", extra))
        // sendBroadcast only queues delivery on the main looper; idling the looper runs the
        // receiver now.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun opened(extra: String): Intent? {
        push("NOTIFICATION_OPENED", extra)
        // nextStartedActivity removes and returns the oldest activity started since the last read,
        // or null when the receiver started none. Each call consumes one.
        return shadowOf(App.context as android.app.Application).nextStartedActivity
    }

    @Test
    fun aReceivedPushIsForwardedLocallyWithItsType() {
        // Pairs of forwarded message text and type, in arrival order.
        val heard = ArrayList<Pair<String?, Int>>()
        LocalBroadcastManager.getInstance(App.context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A missing type reads as 0, which the expected list never contains, so a forward
                // without a type fails the test.
                heard.add(intent.getStringExtra(MainFragment.KEY_MESSAGE) to intent.getIntExtra(MainFragment.KEY_TYPE, 0))
            }
        }, IntentFilter(MainFragment.MESSAGE_RECEIVED_ACTION))
        push("MESSAGE_RECEIVED", """{"code":"1100"}""")
        push("NOTIFICATION_RECEIVED", """{"code":"2000"}""")
        // A plain message arrives with type 1 and a notification with type 2, and each carries the
        // SDK extra unchanged.
        assertEquals(listOf("""{"code":"1100"}""" to 1, """{"code":"2000"}""" to 2), heard)
    }

    @Test
    fun anOpenedNotificationOpensTheScreenItsCodeNames() {
        // Each opened() call is one notification tap. The code field chooses the screen, and pk_id
        // is passed on as the screen's id, here 201 as message_id.
        val topic = opened("""{"code":"1002","pk_type":1,"pk_id":201}""")!!
        assertEquals(TopicDetailActivity::class.java.name, topic.component!!.className)
        assertEquals(201, topic.getIntExtra("message_id", 0))
        // The flags must match exactly. A start from a receiver's context needs NEW_TASK, and no
        // flag other than these two may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, topic.flags)
        assertEquals(EventDetailActivity::class.java.name, opened("""{"code":"1001","pk_type":6,"pk_id":101}""")!!.component!!.className)
        // Code 1100 with ishyperlinks 2 opens the web address in pk_content. The next line shows
        // that plain text there falls back to the topic screen for pk_id.
        assertEquals("https://www.partner.example/join",
            opened("""{"code":"1100","ishyperlinks":2,"pk_content":"https://www.partner.example/join"}""")!!.getStringExtra("url"))
        assertEquals(TopicDetailActivity::class.java.name, opened("""{"code":"1100","ishyperlinks":2,"pk_content":"no link","pk_id":201}""")!!.component!!.className)
        assertEquals(401, opened("""{"code":"1300","pk_type":2,"pk_id":401}""")!!.getIntExtra("message_id", 0))
        // Each of these codes picks a screen and sets one extra. 2000 sets isGroupAdmin to 1, 2005
        // passes type 12, and 2007 passes pk_id as groupId.
        assertEquals(1, opened("""{"code":"2000"}""")!!.getIntExtra("isGroupAdmin", 0))
        assertEquals(12, opened("""{"code":"2005","pk_id":2}""")!!.getIntExtra("type", 0))
        assertEquals(3, opened("""{"code":"2007","pk_id":3}""")!!.getIntExtra("groupId", 0))
        // Code 2003 starts nothing, so nextStartedActivity is null.
        assertNull(opened("""{"code":"2003"}"""))
        val main = opened("""{"code":"3000"}""")!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // Code 3000 falls through to the main screen, which receives the whole raw extra.
        assertEquals("""{"code":"3000"}""", main.getStringExtra("cn.jpush.android.EXTRA"))
        // An extra that is not JSON starts no screen.
        assertNull(opened("not json"))
    }

    class Heard {
        val events = ArrayList<Boolean>()

        @Subscribe
        fun onNetworkChange(event: NetworkChangeEvent) {
            events.add(event.isConnected)
        }
    }

    @Test
    fun losingTheNetworkIsToldAndRegainingItOnlyAfterALoss() {
        // A live screen is set up so that the broadcasts below are handled while it is open; it is
        // finished at the end.
        val screen = Robolectric.buildActivity(ConversationActivity::class.java).setup().get()
        val heard = Heard().also { EventBus.getDefault().register(it) }
        val connectivity = shadowOf(App.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Sets the active network to connected Wi-Fi or to none, sends the connectivity broadcast,
        // then idles so the receiver has run.
        fun change(connected: Boolean) {
            connectivity.setActiveNetworkInfo(if (connected) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
            @Suppress("DEPRECATION") App.context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The first true posts nothing because there was no loss before it. The first false posts
        // false, stores has_network and toasts. The second false posts false again. The next true
        // posts true, and the repeated true posts nothing. This gives [false, false, true].
        change(true)
        change(false)
        // The default of true means a missing key fails the check, so the receiver must have
        // written false.
        assertFalse(prefs().getBoolean("has_network", true))
        assertTrue(toastShown("网络不可用，请检查网络设置"))
        change(false)
        change(true)
        change(true)
        assertEquals(listOf(false, false, true), heard.events)
        // The default EventBus is shared by every test in the JVM, so the subscriber is removed
        // from it.
        EventBus.getDefault().unregister(heard)
        screen.finish()
    }
}
