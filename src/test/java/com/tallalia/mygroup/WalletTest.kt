/*
 * Tests the wallet's withdrawal flow against a running TestServer, logged in as user 1 through a
 * token the server issued. openForm opens MyWalletActivity, waits for the balances it loads, taps
 * withdraw, and builds the form from the intent the wallet started. fill completes the form and
 * submits it. The checks compare the screens and toasts with the server's wallets and withdrawals
 * data.
 */
package com.tallalia.mygroup

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tallalia.mygroup.ui.activity.circle.MyWalletActivity
import com.tallalia.mygroup.ui.activity.group.ApplyWithdrawActivity
import com.tallalia.mygroup.ui.activity.group.ApplyWithdrawShowActivity
import com.tallalia.mygroup.widget.togglebutton.ToggleButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    /**
     * JUnit makes a new instance of the class for each test, so this start runs once per test.
     */
    private val server = TestServer.start()

    @Before
    fun logIn() {
        // The token is issued by the server for user 1, so every call the screens make is answered
        // as the owner of the wallet that balance reads.
        prefs().edit().putString("token", server.tokenFor(1)).commit()
    }

    /**
     * Reads user 1's wallet straight from the server's data, so the checks follow whatever the
     * seed holds rather than fixed amounts.
     */
    private fun balance(key: String) = server.find("wallets", "user_id", 1)!!.get(key).asBigDecimal

    /** The withdrawal form as the wallet opens it. */
    private fun openForm(): ApplyWithdrawActivity {
        val wallet = Robolectric.buildActivity(MyWalletActivity::class.java).setup().get()
        // The text matches the plain-string balance only once the wallet's load has finished; an
        // earlier check would see the layout's placeholder.
        waitFor { wallet.findViewById<TextView>(R.id.tv_wallet).text == balance("wallet").toPlainString() }
        assertEquals(balance("supply_wallet").toPlainString(), wallet.findViewById<TextView>(R.id.tv_supply_wallet).text)
        wallet.findViewById<View>(R.id.tv_withdraw).performClick()
        // The form is built from the intent the wallet's tap started, so it gets the extras the
        // wallet passes, such as the balances shown in its hint.
        return Robolectric.buildActivity(ApplyWithdrawActivity::class.java, nextScreen(wallet, ApplyWithdrawActivity::class.java)).setup().get()
    }

    private fun fill(form: ApplyWithdrawActivity, money: String) {
        form.findViewById<EditText>(R.id.et_name).setText("林晓")
        form.findViewById<EditText>(R.id.et_bank_account).setText("6222021234567890")
        form.findViewById<EditText>(R.id.et_money).setText(money)
        form.findViewById<View>(R.id.bt_apply).performClick()
    }

    @Test
    fun aWithdrawalWithinTheBalanceIsRecordedAndShown() {
        val before = balance("wallet")
        val form = openForm()
        assertEquals("可提现金额${before.toPlainString()}元（不含供货收入${balance("supply_wallet").toPlainString()}元）",
            form.findViewById<TextView>(R.id.tv_pro).text)
        fill(form, "100.50")
        waitFor { toastShown("提现申请已提交") }
        assertTrue(form.isFinishing)
        // BigDecimal equality also compares scale: a wallet of 500.00 must read exactly 399.50
        // afterwards.
        assertEquals(before - "100.50".toBigDecimal(), balance("wallet"))
        assertTrue(server.list("withdrawals").any { it.asJsonObject.get("money").asString == "100.50" })
        val show = Robolectric.buildActivity(ApplyWithdrawShowActivity::class.java, nextScreen(form, ApplyWithdrawShowActivity::class.java)).setup().get()
        assertEquals(listOf("林晓", "6222021234567890", "100.50"),
            listOf(R.id.tv_name, R.id.tv_bank_account, R.id.tv_money).map { show.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun anEmptyOrTooLargeAmountIsRefused() {
        val form = openForm()
        fill(form, "")
        waitFor { toastShown("请输入提现金额") }
        form.findViewById<ToggleButton>(R.id.toggle1).isChecked = true
        // The amount is one cent above the supply balance, with the toggle switched on; for
        // example 20.00 becomes 20.01.
        fill(form, (balance("supply_wallet") + "0.01".toBigDecimal()).toPlainString())
        waitFor { toastShown("提现金额超出可提现余额") }
        // Neither refusal closes the form, unlike a successful withdrawal.
        assertFalse(form.isFinishing)
    }
}
