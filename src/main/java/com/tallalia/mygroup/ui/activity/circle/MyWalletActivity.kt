/*
 * Shows two balances that the presenter loads each time the screen resumes. The withdraw button
 * opens ApplyWithdrawActivity with both balances as strings under "wallet" and "supply_wallet".
 */
package com.tallalia.mygroup.ui.activity.circle

import android.content.Intent
import android.view.View
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.mvp.contract.MyWalletContract
import com.tallalia.mygroup.mvp.model.bean.WalletBean
import com.tallalia.mygroup.mvp.presenter.MyWalletPresenter
import com.tallalia.mygroup.ui.activity.group.ApplyWithdrawActivity
import com.tallalia.mygroup.utils.showToast
import kotlinx.android.synthetic.main.activity_my_wallet.*

/**
 * 钱包: the wallet and supply-income balances, and the way to withdraw them.
 */
class MyWalletActivity : BaseActivity(), MyWalletContract.View, View.OnClickListener {

    private val mPresenter: MyWalletPresenter by lazy { MyWalletPresenter() }
    // Kept as the strings received, not as numbers. Until the first load each is "0", and that is
    // what a withdraw tap made before then forwards.
    private var wallet = "0"
    private var supplyWallet = "0"

    override fun attachLayoutRes(): Int = R.layout.activity_my_wallet

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        tv_title.text = "钱包"
        iv_finish.setOnClickListener(this)
        tv_withdraw.setOnClickListener(this)
    }

    override fun start() {
    }

    // Reloaded on every return, so a withdrawal just made shows in the balances.
    override fun onResume() {
        super.onResume()
        mPresenter.getWallet()
    }

    override fun loadWallet(mBean: WalletBean.DataBean) {
        // Stored as well as shown, so a later withdraw tap forwards the values currently on
        // screen.
        wallet = mBean.wallet
        supplyWallet = mBean.supply_wallet
        tv_wallet.text = wallet
        tv_supply_wallet.text = supplyWallet
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.tv_withdraw -> startActivity(Intent(this, ApplyWithdrawActivity::class.java)
                .putExtra("wallet", wallet).putExtra("supply_wallet", supplyWallet))
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }
}
