package com.tallalia.mygroup

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.ui.activity.circle.ResetTradePWDActivity
import com.tallalia.mygroup.ui.activity.circle.UpdateTradePWDActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TradePwdTest {

    private val server = TestServer.start()

    private fun open(): UpdateTradePWDActivity {
        prefs().edit().putString("token", server.tokenFor(2)).commit()
        RetrofitManager.service.getCode("13800000002", "transpwd").blockingFirst()
        return Robolectric.buildActivity(UpdateTradePWDActivity::class.java,
            Intent().putExtra("name", "周明").putExtra("id_no", "330106198805050011").putExtra("user_id", 2)).setup().get()
    }

    private fun submit(activity: UpdateTradePWDActivity, code: String, pwd1: String, pwd2: String) {
        activity.findViewById<EditText>(R.id.et_old).setText(code)
        activity.findViewById<EditText>(R.id.et_pwd1).setText(pwd1)
        activity.findViewById<EditText>(R.id.et_pwd2).setText(pwd2)
        activity.findViewById<View>(R.id.tv_comfirm).performClick()
    }

    @Test
    fun aConfirmedPasswordWithTheTextedCodeIsStored() {
        val activity = open()
        submit(activity, server.smsCodes["13800000002"]!!, "246810", "246810")
        waitFor { toastShown("交易密码设置成功") }
        assertTrue(activity.isFinishing)
        assertEquals("246810", server.find("users", "user_id", 2)!!.get("trade_pwd").asString)
    }

    @Test
    fun aMismatchOrAWrongCodeIsRefusedAndForgettingOpensTheReset() {
        val activity = open()
        submit(activity, server.smsCodes["13800000002"]!!, "135790", "135791")
        waitFor { toastShown("两次输入的密码不一致") }
        // The passwords match here, so only the code is wrong, and the server refuses it.
        submit(activity, "000000", "135790", "135790")
        waitFor { toastShown("验证码错误") }
        assertFalse(activity.isFinishing)
        activity.findViewById<View>(R.id.tv_forget).performClick()
        val reset = nextScreen(activity, ResetTradePWDActivity::class.java)
        assertEquals("周明", reset.getStringExtra("name"))
        assertEquals(2, reset.getIntExtra("user_id", 0))
    }
}
