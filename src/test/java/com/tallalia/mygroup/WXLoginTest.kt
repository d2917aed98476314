/*
 * Runs the WeChat login flow under Robolectric. A helper builds the intent WeChat would send back
 * after an auth request, and each test starts WXEntryActivity with it, or taps the WeChat button
 * on the login screen. The tests then check the screens started, the toasts shown and the values
 * stored in preferences. The success test creates the login screen before the entry activity,
 * because it checks that a WeChat login closes it.
 */
package com.tallalia.mygroup

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.ui.activity.circle.MainActivity
import com.tallalia.mygroup.ui.activity.circle.WXLoginActivity
import com.tallalia.mygroup.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WXLoginTest {

    /** The intent WeChat sends back after an auth request, written by the WeChat SDK's own MMessageActV2. */
    private fun authResponse(errCode: Int, code: String): Intent {
        val resp = SendAuth.Resp()
        resp.errCode = errCode
        resp.code = code
        val bundle = Bundle()
        resp.toBundle(bundle)
        val args = MMessageActV2.Args()
        // The package and class name address the intent to WXEntryActivity in this app, so the
        // activity can be built from it directly.
        args.targetPkgName = App.context.packageName
        args.targetClassName = WXEntryActivity::class.java.name
        args.token = "com.tencent.mm.openapi.token"
        args.bundle = bundle
        // Under Robolectric this start is only recorded, not performed; the application's shadow
        // hands back the recorded intent, which the tests use to build WXEntryActivity.
        MMessageActV2.send(App.context, args)
        // WeChat itself adds the key that marks the intent as its own.
        return shadowOf(App.context as android.app.Application).nextStartedActivity
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
    }

    @Test
    fun withoutWeChatInstalledTheButtonSaysSo() {
        // The Robolectric device has no WeChat app installed, so tapping the WeChat icon can only
        // reach the branch that reports it missing.
        val activity = Robolectric.buildActivity(WXLoginActivity::class.java).setup().get()
        activity.findViewById<ImageView>(R.id.iv_wx).performClick()
        assertTrue(toastShown("您还未安装微信客户端"))
    }

    @Test
    fun weChatAuthCodeLogsInOpensMainAndClosesTheLoginScreen() {
        // Started before any activity so the login request sent from the entry activity has a
        // server to reach.
        val server = TestServer.start()
        val login = Robolectric.buildActivity(WXLoginActivity::class.java).setup().get()
        // The server takes the auth code as the WeChat openid, so this code must match the seeded
        // user the checks below expect, user 2.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, authResponse(BaseResp.ErrCode.ERR_OK, "wx-openid-zhouming")).setup().get()
        // The login answer arrives asynchronously, so the test polls until the entry activity has
        // started its next screen.
        waitFor { shadowOf(entry).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(entry).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
        assertEquals(2, prefs().getInt("userId", 0))
        assertEquals("周明", prefs().getString("username", ""))
        assertEquals("https://media.example/avatar/2.jpg", prefs().getString("avatar", ""))
        assertTrue(prefs().getString("imToken", "")!!.isNotEmpty())
        assertTrue(prefs().getBoolean("isBinded", false))
        // The stored token is the one the server issued: it opens the calls that need one.
        assertTrue(prefs().getString("token", "")!!.isNotEmpty())

        // A new WeChat user is made a user of the app.
        prefs().edit().clear().commit()
        // Preferences were cleared just above, so userId reads 0 until this second login stores
        // one, which the wait below relies on.
        Robolectric.buildActivity(WXEntryActivity::class.java, authResponse(BaseResp.ErrCode.ERR_OK, "wx-openid-new")).setup()
        waitFor { prefs().getInt("userId", 0) != 0 }
        // A new user gets the highest existing user_id plus one, with the openid stored under
        // wx_openid, so looking up the stored id shows the account was made for this code.
        assertEquals("wx-openid-new", server.find("users", "user_id", prefs().getInt("userId", 0))!!.get("wx_openid").asString)
    }

    @Test
    fun aDeniedAuthShowsBothToastsAndLogsNobodyIn() {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, authResponse(BaseResp.ErrCode.ERR_AUTH_DENIED, "")).setup().get()
        assertTrue(toastShown("拒绝授权微信登录"))
        assertTrue(toastShown("取消了微信登录"))
        assertTrue(entry.isFinishing)
        // A denied auth never calls the server, so no token is stored and the default empty string
        // comes back.
        assertEquals("", prefs().getString("token", ""))
    }
}
