/*
 * Collects a withdrawal request. It shows the withdrawable amount from the wallet and
 * supply-income figures passed in the intent, and a toggle picks which of the two to draw from. It
 * then sends the name, account, amount and chosen source to MinePresenter. On commitSuccess the
 * screen closes and opens ApplyWithdrawShowActivity with the typed values, while errors only show
 * a toast.
 */
package com.tallalia.mygroup.ui.activity.group

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.mvp.contract.MineContract
import com.tallalia.mygroup.mvp.model.bean.HomeUnreadBean
import com.tallalia.mygroup.mvp.model.bean.ProfileBean
import com.tallalia.mygroup.mvp.presenter.MinePresenter
import com.tallalia.mygroup.utils.showToast
import com.tallalia.mygroup.widget.togglebutton.ToggleButton

class ApplyWithdrawActivity : BaseActivity(), View.OnClickListener, MineContract.View {
    /**
     * Created on first access and attached to this activity in initView, so the presenter's
     * results reach showError and commitSuccess here.
     */
    private val mPresenter: MinePresenter by lazy { MinePresenter() }
    /**
     * Source sent to the presenter: 1 for the wallet balance and 2 for supply income. It starts at
     * 1 to match the label that start sets before any toggle.
     */
    private var type: Int = 1
    override fun attachLayoutRes(): Int = R.layout.activity_apply_withdraw
    override fun initData() {
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<Button>(R.id.bt_apply).setOnClickListener(this)
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun start() {
        // Missing extras fall back to "0", so the label still shows a number.
        val wallet = intent.getStringExtra("wallet") ?: "0"
        val supplyWallet = intent.getStringExtra("supply_wallet") ?: "0"
        findViewById<TextView>(R.id.tv_pro).text = "可提现金额" + wallet + "元（不含供货收入" + supplyWallet + "元）"
        findViewById<ToggleButton>(R.id.toggle1).setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            override fun onToggle(on: Boolean) {
                // Switching on swaps the two figures in the label and selects source 2. Switching
                // off restores the start text and source 1.
                if (on) {
                    type = 2
                    findViewById<TextView>(R.id.tv_pro).text = "可提现金额" + supplyWallet + "元（不含钱包余额" + wallet + "元）"
                } else {
                    type = 1
                    findViewById<TextView>(R.id.tv_pro).text = "可提现金额" + wallet + "元（不含供货收入" + supplyWallet + "元）"
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.bt_apply -> {
                //提交申请
                val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
                val bankAccount = findViewById<EditText>(R.id.et_bank_account).text.toString().trim()
                val money = findViewById<EditText>(R.id.et_money).text.toString().trim()
                mPresenter.applyWithdraw(type, name, bankAccount, money)
            }
        }
    }

    /**
     * The contract callbacks down to loadIsAuditor are empty here, except showError and
     * commitSuccess.
     */
    override fun showScanMsg(msg: String) {
    }

    override fun loadProfile(mBean: ProfileBean.DataBean) {
    }

    override fun loadUnReadNum(mBean: HomeUnreadBean.DataBean) {
    }

    override fun hideDialog() {
    }

    override fun showDialog() {
    }

    override fun showIsSetTag(data: Int) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun commitSuccess(msg: String) {
        showToast(msg)
        // finish only schedules the close, so the EditTexts below can still be read while the
        // extras are built.
        finish()
        val intent = Intent(this, ApplyWithdrawShowActivity::class.java)
        intent.putExtra("name", findViewById<EditText>(R.id.et_name).text.toString().trim())
                .putExtra("account", findViewById<EditText>(R.id.et_bank_account).text.toString().trim())
                .putExtra("money", findViewById<EditText>(R.id.et_money).text.toString().trim())
        startActivity(intent)
    }

    override fun loadIsAuditor(is_auditor: Int) {
    }
}
