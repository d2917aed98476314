/*
 * Tests the mine tab under Robolectric: the profile load and the prefs and chat user it sets, the
 * entries an admin or a plain member sees and the screens they open, the audit badge and live
 * entry for a group runner, and scan-to-sign-in through onActivityResult. open stores the user's
 * token, builds MainActivity, adds a new MineFragment into android.R.id.content and sets server
 * along the way. Later steps use that server to read tables or add routes, so open must run first.
 * Roles, names and counts come from the test server's seeded users.
 */
package com.tallalia.mygroup

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.tallalia.mygroup.ui.activity.circle.CreateLiveActivity
import com.tallalia.mygroup.ui.activity.circle.MainActivity
import com.tallalia.mygroup.ui.activity.circle.MyAchievementActivity
import com.tallalia.mygroup.ui.activity.circle.MyApplicationActivity
import com.tallalia.mygroup.ui.activity.circle.MyAuditActivity
import com.tallalia.mygroup.ui.activity.circle.MyBuyActivity
import com.tallalia.mygroup.ui.activity.circle.MyFavActivity
import com.tallalia.mygroup.ui.activity.circle.MyPromotionActivity
import com.tallalia.mygroup.ui.activity.circle.MySelloutActivity
import com.tallalia.mygroup.ui.activity.circle.MySignedActivity
import com.tallalia.mygroup.ui.activity.circle.MyWalletActivity
import com.tallalia.mygroup.ui.activity.circle.PersonalInfoActivity
import com.tallalia.mygroup.ui.activity.circle.ServiceUpdateWebViewActivity
import com.tallalia.mygroup.ui.activity.circle.SettingActivity
import com.tallalia.mygroup.ui.activity.group.NewGroupDetailActivity
import com.tallalia.mygroup.ui.fragment.MineFragment
import com.yzq.zxinglibrary.android.CaptureActivity
import io.rong.imkit.RongIM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ApiServer

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {

    /**
     * Set only by open; reading it before open throws UninitializedPropertyAccessException.
     */
    private lateinit var server: ApiServer

    /** The mine tab of [userId], in the main screen as its host adds it. */
    private fun open(userId: Int): MineFragment {
        server = TestServer.start()
        prefs().edit().putString("token", server.tokenFor(userId)).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = MineFragment()
        // commitNow attaches the fragment at once, so requireView works as soon as open returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun anAdminSeesTheProfileTheAuditRowAndEachEntryOpensItsScreen() {
        val fragment = open(1)
        val view = fragment.requireView()
        // The name showing means the profile response has been applied. The flag and chat-user
        // checks below rely on that.
        waitFor { view.findViewById<TextView>(R.id.tv_name).text == "林晓" }
        // The profile's flags are copied into prefs as ints. The 0 defaults make a missing key
        // fail these checks.
        assertEquals(1, prefs().getInt("is_group_admin", 0))
        assertEquals(1, prefs().getInt("isRealauth", 0))
        assertEquals(1, prefs().getInt("is_create_group", 0))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.rl_audit).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tv_audit_number).visibility)
        // The profile is also set as RongIM's current user; !! fails the test if none was set.
        assertEquals("林晓", RongIM.getInstance().currentUserInfo!!.name)

        val activity = fragment.requireActivity()
        // These entries only have to open their screen, with no extras checked. mapOf keeps
        // insertion order, so each click is followed by the check of the intent it started.
        mapOf(R.id.rl_avatar to PersonalInfoActivity::class.java, R.id.ll_sign to MySignedActivity::class.java,
            R.id.ll_wallet to MyWalletActivity::class.java, R.id.ll_achievement to MyAchievementActivity::class.java,
            R.id.ll_tuiguang to MyPromotionActivity::class.java, R.id.iv_setting to SettingActivity::class.java,
            R.id.tv_mybuy to MyBuyActivity::class.java, R.id.ll_my_fav to MyFavActivity::class.java
        ).forEach { (id, screen) ->
            view.findViewById<View>(id).performClick()
            nextScreen(activity, screen)
        }
        view.findViewById<View>(R.id.ll_audit).performClick()
        // The audit entry and the sell entry each pass the admin flag on as isGroupAdmin 1.
        assertEquals(1, nextScreen(activity, MyAuditActivity::class.java).getIntExtra("isGroupAdmin", 0))
        view.findViewById<View>(R.id.tv_mysell).performClick()
        assertEquals(1, nextScreen(activity, MySelloutActivity::class.java).getIntExtra("isGroupAdmin", 0))
        view.findViewById<View>(R.id.rl_service).performClick()
        // The service entry opens the web screen with type 4.
        assertEquals(4, nextScreen(activity, ServiceUpdateWebViewActivity::class.java).getIntExtra("type", 0))
        view.findViewById<View>(R.id.iv_help).performClick()
        // Help opens group 1, flagged as the official group.
        val help = nextScreen(activity, NewGroupDetailActivity::class.java)
        assertEquals(1, help.getIntExtra("groupId", 0))
        assertTrue(help.getBooleanExtra("isOfficialGroup", false))
        view.findViewById<View>(R.id.ll_shenqing).performClick()
        // MyApplicationActivity is started for a result. The request code is masked to its low 16
        // bits because a fragment's startActivityForResult through its host keeps extra data in
        // the upper bits, which leaves 119 below.
        val apply = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MyApplicationActivity::class.java.name, apply.intent.component!!.className)
        assertEquals(119, apply.requestCode and 0xffff)
    }

    @Test
    fun aMemberHasNoAuditRow() {
        // User 4 is a plain member. The audit row is INVISIBLE, so it keeps its space. The -1
        // default shows that is_group_admin was really stored as 0 and is not just missing.
        val view = open(4).requireView()
        waitFor { view.findViewById<TextView>(R.id.tv_name).text == "王磊" }
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.rl_audit).visibility)
        assertEquals(0, prefs().getInt("is_group_admin", -1))
    }

    /** User 2 runs groups 1, 2 and 4, where posts 203, 103 and 303 and requests 601 and 602 wait, and passed the real-name auth. */
    @Test
    fun aGroupRunnerSeesTheAuditsWaitingAndOnceAuthenticatedGoesLive() {
        // This test uses MainActivity's own tab buttons instead of open. The fragments are found
        // by the tags the host gives them, which are the button ids as strings.
        prefs().edit().putString("token", TestServer.start().tokenFor(2)).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.rb_mine).performClick()
        val mine = activity.supportFragmentManager.findFragmentByTag(R.id.rb_mine.toString())!!.requireView()
        // The badge shows 5, the sum of the three waiting posts and the two waiting requests.
        waitFor { mine.findViewById<TextView>(R.id.tv_red_point).text == "5" }
        mine.findViewById<View>(R.id.ll_audit).performClick()
        assertEquals(1, nextScreen(activity, MyAuditActivity::class.java).getIntExtra("isGroupAdmin", 0))
        activity.findViewById<View>(R.id.rb_live).performClick()
        // The live tab's iv_add must open CreateLiveActivity for this user.
        activity.supportFragmentManager.findFragmentByTag(R.id.rb_live.toString())!!.requireView().findViewById<View>(R.id.iv_add).performClick()
        nextScreen(activity, CreateLiveActivity::class.java)
    }

    @Test
    fun aScannedEventCodeSignsTheUserIn() {
        val fragment = open(3)
        val activity = fragment.requireActivity()
        // Camera and storage permissions are granted up front, because the test expects the scan
        // click to start the scanner directly.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        fragment.requireView().findViewById<View>(R.id.iv_scan).performClick()
        // The scanner is started for a result and must carry a zxingConfig extra.
        val scanner = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scanner.intent.component!!.className)
        assertTrue(scanner.intent.hasExtra("zxingConfig"))

        // The code points at the stub server's own host and port, so the sign-in reaches its
        // event/scan_sign route for message 102.
        val code = "http://127.0.0.1:${server.port}/event/scan_sign?message_id=102"
        // The scanner's answer is passed straight to onActivityResult, with request code 20 and
        // the scanned text under codedContent.
        fragment.onActivityResult(20, Activity.RESULT_OK, Intent().putExtra("codedContent", code))
        waitFor { toastShown("签到成功：周末徒步：九溪十八涧") }
        assertTrue(server.list("event_signs").any { it.asJsonObject.get("message_id").asInt == 102 && it.asJsonObject.get("user_id").asInt == 3 })
        // The same code a second time must give the already-signed-in toast instead of the success
        // toast.
        fragment.onActivityResult(20, Activity.RESULT_OK, Intent().putExtra("codedContent", code))
        waitFor { toastShown("您已签到") }

        // A code naming another host gets no login token, in its address or its headers.
        val seen = ArrayList<Pair<Int?, String?>>()
        // The open route records the user id the server resolved for the call and any token
        // parameter, then answers ok. localhost is the same server but a different host string
        // than 127.0.0.1.
        server.route("elsewhere", open = true) { call -> seen.add(call.userId to call.params["token"]); server.ok() }
        fragment.onActivityResult(20, Activity.RESULT_OK, Intent().putExtra("codedContent", "http://localhost:${server.port}/elsewhere"))
        waitFor { seen.isNotEmpty() }
        // Exactly one call must arrive, carrying neither a user id nor a token.
        assertEquals(listOf(null to null), seen)
    }
}
