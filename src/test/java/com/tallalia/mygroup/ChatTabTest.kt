/*
 * Tests the chat tab of MainActivity for user 1. openChat starts the test server, stores the
 * token, userId and IM token in preferences, opens the main screen and switches to the chat tab.
 * It returns the ChatFragment, found by the tab's id used as a tag. The tests read private state
 * by reflection: the conversation list's uri, the main screen's push receiver, and the IM's
 * user-info provider and cache.
 */
package com.tallalia.mygroup

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.ui.activity.circle.MainActivity
import com.tallalia.mygroup.ui.activity.circle.NewMessageActivity
import com.tallalia.mygroup.ui.fragment.ChatFragment
import com.tallalia.mygroup.ui.fragment.MainFragment
import io.rong.imkit.RongIM
import io.rong.imkit.fragment.ConversationListFragment
import io.rong.imlib.model.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChatTabTest {

    private lateinit var activity: MainActivity

    /** The chat tab of user 1, signed in to the IM with [imToken]. */
    private fun openChat(imToken: String = "im-token-1"): ChatFragment {
        val server = TestServer.start()
        // These values are in preferences before the main screen and its fragments are built.
        prefs().edit().putString("token", server.tokenFor(1)).putInt("userId", 1).putString("imToken", imToken).commit()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.rb_chat).performClick()
        // The fragment's tag is the chat button's id written as a string.
        return activity.supportFragmentManager.findFragmentByTag(R.id.rb_chat.toString()) as ChatFragment
    }

    private fun conversationUri(chat: ChatFragment) =
        field(chat.childFragmentManager.findFragmentById(R.id.conversationlist) as ConversationListFragment, "uri") as Uri?

    private fun tabPoint() = activity.findViewById<View>(R.id.v_chat_point).visibility

    @Test
    fun pushesCountOnTheTabAndTheRingRowClearsThemAndOpensTheNewMessages() {
        // Set before the tab opens, so the badge starts at 2.
        prefs().edit().putInt("unReadRingNum", 2).commit()
        val chat = openChat()
        // The conversation list targets the signed-in user's id, 1.
        assertEquals("1", conversationUri(chat)!!.getQueryParameter("targetId"))
        val badge = chat.requireView().findViewById<TextView>(R.id.tv_chat_redpoint)
        assertEquals("2", badge.text)
        // The main screen's own push receiver: screens of earlier tests still listen on the app-wide local broadcasts.
        (field(activity, "pushReceiver") as BroadcastReceiver).onReceive(activity, Intent(MainFragment.MESSAGE_RECEIVED_ACTION))
        // One push adds one to the count, so 2 becomes 3, and the tab's dot becomes visible.
        assertEquals("3", badge.text)
        assertEquals(View.VISIBLE, tabPoint())

        chat.requireView().findViewById<View>(R.id.rl_ring).performClick()
        // Opening NewMessageActivity sets the stored count to 0, hides the badge and removes the
        // tab dot.
        nextScreen(activity, NewMessageActivity::class.java)
        assertEquals(View.INVISIBLE, badge.visibility)
        assertEquals(View.GONE, tabPoint())
        assertEquals(0, prefs().getInt("unReadRingNum", -1))
    }

    @Test
    fun theImAsksTheServerForTheUsersItShows() {
        openChat()
        val provider = field(RongIM.getInstance(), "userInfoProvider") as RongIM.UserInfoProvider
        // The provider answers at once with a placeholder name. The server's real name and avatar
        // for user 7 then land in the IM's cache.
        assertEquals("姓名", provider.getUserInfo("7").name)
        @Suppress("UNCHECKED_CAST") val cache = field(RongIM.getInstance(), "userInfoCache") as Map<String, UserInfo>
        waitFor { cache["7"]?.name == "吴婷" }
        assertEquals("https://assets.example/avatar/7.jpg", cache["7"]!!.portraitUri.toString())
    }

    @Test
    fun withoutAnImTokenTheConversationListIsNotLoaded() {
        // With an empty IM token the conversation list has no uri.
        assertNull(conversationUri(openChat("")))
    }

    @Test
    fun withNotificationsOffTheTabLeadsToTheirSettings() {
        // With notifications off, opening the tab shows a dialog. Its positive button leads to the
        // app's notification settings, and idling the main looper runs the posted work before the
        // started intent is read.
        shadowOf(App.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        openChat()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        assertEquals(App.context.packageName, settings.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }
}
