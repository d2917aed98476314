/*
 * Signs a user in with a phone number and an SMS code. The send button asks LoginPresenter for a
 * code, and the presenter's countDown callback starts a Handler that ticks once per second and
 * locks the button. Granted SMS permissions register a content observer that fills the code field.
 * The login button validates both fields and calls the presenter; loginSuccess stores the session
 * in Preference-backed fields, sets up push and IM identity, broadcasts FinishEvent and opens
 * MainActivity. isWait is shared by the click listener, the Handler and setMessageCanClick, and it
 * gates repeat code requests.
 */
@file:Suppress("ACCIDENTAL_OVERRIDE") // Context.getUserId(), hidden in the SDK, is public in the android-all jar we compile against

package com.tallalia.mygroup.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.jpush.android.api.JPushInterface

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.event.FinishEvent
import com.tallalia.mygroup.mvp.contract.LoginContract
import com.tallalia.mygroup.mvp.model.bean.LoginBean
import com.tallalia.mygroup.mvp.presenter.LoginPresenter
import com.tallalia.mygroup.receiver.PhoneCode
import com.tallalia.mygroup.utils.DialogUtil
import com.tallalia.mygroup.utils.KeyBordUtil
import com.tallalia.mygroup.utils.Preference
import com.tallalia.mygroup.utils.StatusBar2Util
import com.tallalia.mygroup.utils.showToast
import com.tbruyelle.rxpermissions2.RxPermissions

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.orhanobut.logger.Logger

/**
 * 登录
 */
class MSGLoginActivity : BaseActivity(), LoginContract.View {

    /**
     * Seconds left in the resend countdown; only the Handler decrements it.
     */
    private var time: Int = 0
    /**
     * True while a code request is pending or the countdown runs; the send click returns early
     * while it is set.
     */
    private var isWait: Boolean = false
    /**
     * Each session field is delegated to Preference with a key and default, so assignments in
     * loginSuccess outlive this screen.
     */
    private var token: String by Preference("token", "")
    private var imToken: String by Preference("imToken", "")
    private var avatar: String by Preference("avatar", "")
    private var username: String by Preference("username", "")
    private var userId: Int by Preference("userId", 0)
    private var isBinded: Boolean by Preference("isBinded", false)

    private val mDialog by lazy {
        DialogUtil.getWaitDialog(this, "登录中...")
    }
    private val mPresenter by lazy {
        LoginPresenter()
    }
    override fun useEventBus(): Boolean {
        return true
    }
    override fun attachLayoutRes(): Int {
        return R.layout.activity_login
    }

    override fun initData() {
        // Hides the keyboard once the number reaches 11 characters, the length treated here as a
        // full phone number.
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 11) {
                    KeyBordUtil.closeKeyBord(et_phone, this@MSGLoginActivity)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })

    }

    override fun initView() {
        StatusBar2Util.darkMode(this)
        StatusBar2Util.setPadding(this@MSGLoginActivity, toolbar)
        // Attaching here lets later clicks call getCode and login on the presenter.
        mPresenter.attachView(this)
        bt_login.setOnClickListener(onClickListener)
        tv_send.setOnClickListener(onClickListener)
        iv_finish.setOnClickListener(onClickListener)
    }

    @SuppressLint("CheckResult")
    override fun start() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS
        ).subscribe({
            if (it) { //当permission这个参数的值为true时，所有的权限已经授权完成了，这时就可以执行要进行的业务逻辑操作
                fixedPhone()
            } else { //当permission这个参数的值为false时，至少有一个权限未授予
                showToast("暂未授权")
            }
        }, {
            Logger.e("onError : %s", it.toString())
        }, { })

    }

    /**
     * Drives the countdown by re-posting message 1 to itself. Worked example: countDown sets time
     * to 60, so the first tick shows "59s"; when time drops from 1 to 0 the label and clickability
     * are restored.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                time--
                if (time > 0) {
                    isWait = true
                    sendEmptyMessageDelayed(1, 1000)
                    tv_send.text = "${time}s"
                    tv_send.isClickable = false
                } else {
                    isWait = false
                    tv_send.text = "发送验证码"
                    tv_send.isClickable = true
                }
            }
        }
    }

    /**
     * Presenter callback after a code is sent; focus moves to the code field for typing or
     * auto-fill.
     */
    override fun countDown() {
        time = 60
        handler.sendEmptyMessage(1)
        et_message.requestFocus()
    }

    /**
     * Lets the presenter reopen sending, since the click handler sets isWait before any reply
     * arrives.
     */
    override fun setMessageCanClick() {
        isWait = false
    }

    override fun loginSuccess(data: LoginBean.DataBean) {
        // Each !! throws if userinfo or that field is null; values assigned before the throw stay
        // stored.
        token = data.userinfo?.token!!
        imToken = data.userinfo?.rongyun_token!!
        avatar = "https://media.example/" + data.userinfo?.avatar!!
        username = data.userinfo?.username!!
        userId = data.userinfo?.user_id!!
        //设置极光推送别名
        JPushInterface.setAlias(applicationContext, 1, data.userinfo.user_id.toString());
        isBinded = true
        // FinishEvent closes subscribed screens; this class subscribes too.
        EventBus.getDefault().post(FinishEvent(true))
        RongIM.getInstance().refreshUserInfoCache(
            UserInfo(
                data.userinfo?.user_id.toString(),
                data.userinfo?.username,
                Uri.parse("https://media.example/${data.userinfo?.avatar}")
            )
        )
        // The dialog was shown by the login click, so both success and failure dismiss it.
        mDialog.dismiss()
        startActivity(Intent(this,MainActivity::class.java))
        finish()
    }

    override fun loginFail() {
        mDialog.dismiss()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun bindSuccess() {

    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_send -> {
                if (et_phone.text.toString().isEmpty()) {
                    showToast("请填写手机号")
                    return@OnClickListener
                }
                // Stops duplicate code requests while one is pending or the countdown is running.
                if (isWait) {
                    return@OnClickListener
                }
                mPresenter.getCode(et_phone.text.toString(), "login")
                // Set before the presenter answers, so a quick second tap is ignored.
                isWait = true
            }
            R.id.bt_login -> {
                if (validate()) {
                    mDialog.show()
                    mPresenter.login(et_phone.text.toString(), et_message.text.toString())
                }
            }
        }
    }

    /**
     * Checks only that the fields are non-empty; the number's format is not checked here.
     */
    private fun validate(): Boolean {
        val mobile = et_phone.text.toString()
        val code = et_message.text.toString()
        if (mobile.isEmpty()) {
            showToast("请填写手机号")
            return false
        }
        if (code.isEmpty()) {
            showToast("请填写验证码")
            return false
        }
        return true
    }

    private var mPhoneCode: PhoneCode? = null

    /**
     * Watches the SMS content URI and descendants; the listener writes the result into the code
     * field.
     */
    private fun fixedPhone() {
        val mPhoneCode = PhoneCode(this@MSGLoginActivity, Handler(), object : PhoneCode.SmsListener {
            override fun onResult(result: String) {
                et_message.setText(result)
            }

        })
        contentResolver.registerContentObserver(
            Uri.parse("content://sms/"),
            true, mPhoneCode
        )
        // Kept so onDestroy can unregister the observer.
        this.mPhoneCode = mPhoneCode
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending countdown ticks so none touch views after destruction.
        handler.removeCallbacksAndMessages(null)
        // The SMS watcher holds this screen, so it stops with it.
        mPhoneCode?.let { contentResolver.unregisterContentObserver(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishEvent(event: FinishEvent) {
        finish()
    }
}
