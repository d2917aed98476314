/*
 * Collects the basic details for identity authentication: name, ID number, bank card, phone and an
 * SMS code. Typing a bank card number of 16 or more characters asks the presenter for bank info,
 * and loadBankInfo shows the result. Tapping send asks the presenter for a code. The presenter's
 * countDown callback then starts a 60-step Handler tick that locks the send button until the tick
 * ends. Tapping next checks that no field is blank and hands all five values to
 * AuthIDCardActivity. A RefreshAllAuthEvent closes this screen.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.app.ProgressDialog
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.event.RefreshAllAuthEvent
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.contract.AuthBaseInfoContract
import com.tallalia.mygroup.mvp.model.bean.BankInfoBean
import com.tallalia.mygroup.mvp.presenter.AuthBaseInfoPresenter
import com.tallalia.mygroup.utils.DialogUtil
import com.tallalia.mygroup.utils.KeyBordUtil
import com.tallalia.mygroup.utils.showToast
import kotlinx.android.synthetic.main.activity_auth_baseinfo.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 认证基本信息
 */
class AuthBaseInfoActivity : BaseActivity(),View.OnClickListener,AuthBaseInfoContract.View{

    /**
     * True from a code request until the countdown ends or the presenter calls setMessageCanClick;
     * while true, taps on send make no request.
     */
    private var isWait=false
    /**
     * Seconds left on the send-button countdown; countDown sets it to 60 and each tick lowers it
     * by one.
     */
    private var time = 0

    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, "loading...")
    }
    private val mPresenter:AuthBaseInfoPresenter by lazy {
        AuthBaseInfoPresenter()
    }
    override fun attachLayoutRes(): Int {
        return R.layout.activity_auth_baseinfo
    }

    override fun initData() {
        // Attached so the presenter's callbacks below reach this activity.
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_send.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        et_phone.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Fires only at exactly 11 characters, so a shorter or longer number leaves the
                // keyboard open.
                if (s!=null&&s.length==11){
                    KeyBordUtil.closeKeyBord(et_phone,this@AuthBaseInfoActivity)
                }
            }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        et_bank_num.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Every edit at 16 or more characters sends a new lookup, so typing 19 digits asks
                // four times (at 16, 17, 18 and 19); dropping below 16 hides the bank row.
                when(s?.length!!){
                    in 16..Int.MAX_VALUE ->{
                        mPresenter.getBankInfo(s.toString())
                        ll_bank.visibility = View.VISIBLE
                    }
                    else ->{
                        ll_bank.visibility = View.GONE
                    }
                }
            }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish ->{
                finish()
            }
            R.id.tv_send ->{
                // Only emptiness is checked here, and a tap while isWait is true is ignored
                // without a message.
                if (et_phone.text.toString().length == 0){
                    showToast("请填写手机号")
                    return
                }else{
                    if (!isWait){
                        // isWait is set right after the request, so a second tap before the
                        // presenter answers sends nothing.
                        mPresenter.getCode(et_phone.text.toString(),"auth")
                        isWait=true
                    }
                }
            }
            R.id.tv_next ->{
                // 1.验证输入内容
                val name = et_name.text.toString().trim()
                val id = et_id_num.text.toString().trim()
                val card = et_bank_num.text.toString().trim()
                val phone = et_phone.text.toString().trim()
                val yzm = et_yzm.text.toString().trim()
                // Fields are checked in this order, and only the first empty one gets a toast;
                // trimming makes whitespace-only input count as empty.
                if (TextUtils.isEmpty(name)){
                    showToast("请填写姓名")
                    return
                }
                if (TextUtils.isEmpty(id)){
                    showToast("请填写身份证号码")
                    return
                }
                if (TextUtils.isEmpty(card)){
                    showToast("请填写银行卡号")
                    return
                }
                if (TextUtils.isEmpty(phone)){
                    showToast("请填写手机号")
                    return
                }
                if (TextUtils.isEmpty(yzm)){
                    showToast("请填写验证码")
                    return
                }
                // The code is not verified on this screen, only passed on with the other four
                // values.
                startActivity(Intent(this,AuthIDCardActivity::class.java)
                    .putExtra("name",name)
                    .putExtra("id",id)
                    .putExtra("card",card)
                    .putExtra("phone",phone)
                    .putExtra("yzm",yzm)
                )
            }
        }
    }

    override fun loadBankInfo(mBean: BankInfoBean.DataBean) {
        tv_bank.text = mBean.bankname
        // The icon path is appended to a fixed base URL.
        GlideApp.with(this).load("https://images.example/" + mBean.icon15).into(iv_bank)
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun bindSuccess(msg: String) {
    }

    override fun transpwdSuccess(msg: String) {
    }

    override fun countDown() {
        time = 60
        // The first tick runs at once and lowers 60 to 59. The button then shows 59s down to 1s,
        // one second apart, and resets on the tick that reaches 0.
        handler.sendEmptyMessage(1)
        et_yzm.requestFocus()
    }

    override fun setMessageCanClick() {
        // Lets the next tap on send reach getCode; any running countdown keeps its text and its
        // lock.
        isWait=false
    }

    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                time--
                if (time > 0) {
                    // The flag is set again on each tick, so a setMessageCanClick call during the
                    // countdown is undone one second later.
                    isWait=true
                    sendEmptyMessageDelayed(1, 1000)
                    tv_send.text = time.toString() + "s"
                    // Making the view unclickable is a second guard next to isWait for the length
                    // of the countdown.
                    tv_send.isClickable = false
                } else {
                    isWait=false
                    // Restores the send label and lets the button request a new code.
                    tv_send.text = "发送验证码"
                    tv_send.isClickable = true
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The tick re-posts itself, so pending ticks are dropped with the screen.
        handler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAllAuthEvent(event: RefreshAllAuthEvent) {
        // Delivered on the main thread, so finish runs where UI calls are allowed.
        finish()
    }
}
