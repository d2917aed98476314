/*
 * Runs the WeChat sign-in screen: start() creates and registers the WeChat API and, if
 * notifications are off, offers a jump to the notification settings. Tapping the WeChat icon shows
 * a wait dialog and sends an auth request. LoginPresenter, attached in initView, answers through
 * the LoginContract.View methods. loginSuccess stores the session in Preference-backed properties,
 * sets the push alias, refreshes the chat user cache and opens MainActivity, while loginFail only
 * closes the dialog. Any FinishEvent on the EventBus closes the screen.
 */
@file:Suppress("ACCIDENTAL_OVERRIDE") // Context.getUserId(), hidden in the SDK, is public in the android-all jar we compile against

package com.tallalia.mygroup.ui.activity.circle

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat

import cn.jpush.android.api.JPushInterface

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.event.FinishEvent
import com.tallalia.mygroup.mvp.contract.LoginContract
import com.tallalia.mygroup.mvp.model.bean.LoginBean
import com.tallalia.mygroup.mvp.presenter.LoginPresenter
import com.tallalia.mygroup.utils.DialogUtil
import com.tallalia.mygroup.utils.Preference
import com.tallalia.mygroup.utils.StatusBar2Util
import com.tallalia.mygroup.utils.showToast
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @function 微信登录
 */
class WXLoginActivity : BaseActivity(), LoginContract.View, View.OnClickListener {
    /**
     * Stays null until start() runs; the iv_wx handler dereferences it with !!, so a tap before
     * start() would throw.
     */
    private var api: IWXAPI? = null
    private val appId = "YOUR_WECHAT_APP_ID"
    /**
     * Each property reads and writes through Preference under the key and default shown;
     * loginSuccess writes all six.
     */
    private var token: String by Preference("token", "")
    private var imToken: String by Preference("imToken", "")
    private var avatar: String by Preference("avatar", "")
    private var username: String by Preference("username", "")
    private var userId: Int by Preference("userId", 0)
    private var isBinded: Boolean by Preference("isBinded", false)
    /**
     * Returning true opts this screen into EventBus, which finishEvent depends on.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_wxlogin
    }

    override fun initData() {
    }

    /**
     * Built on first use, so a dismiss in loginFail creates the dialog if it was never shown.
     */
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "登录中...") }
    private val mPresenter: LoginPresenter by lazy { LoginPresenter() }


    override fun initView() {

        StatusBar2Util.darkMode(this)
        var toolbar = findViewById<Toolbar>(R.id.toolbar)
        StatusBar2Util.setPadding(this, toolbar)
        mPresenter.attachView(this)
        // The WeChat icon uses the separate onClickListener property, while the two text links go
        // through this activity's onClick.
        findViewById<ImageView>(R.id.iv_wx).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_msglogin).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_xieyi).setOnClickListener(this)
        // Assigning flags replaces every existing paint flag with just the underline, which is why
        // anti-aliasing is switched back on in the next line.
        findViewById<TextView>(R.id.tv_xieyi).paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        findViewById<TextView>(R.id.tv_xieyi).paint.isAntiAlias = true //抗锯齿

    }

    override fun start() {
        // The final true asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(this, appId, true)
        api?.registerApp(appId)
        var notification = NotificationManagerCompat.from(this)
        var isEnabled = notification.areNotificationsEnabled()
        // The prompt appears on every start() while notifications stay disabled.
        if (!isEnabled) {
            val alertDialog1 = AlertDialog.Builder(this)
                    .setTitle("推送没打开") // 标题
                    .setMessage("好多消息没法及时告诉你") // 内容
                    .setNegativeButton("不打开") { dialog, which -> dialog.cancel() }
                    .setPositiveButton("前往开启") { dialog, which ->
                        dialog.cancel()
                        //跳转权限设置
                        val intent = Intent()
                        // The settings screen is chosen by API level: 26+ passes the package
                        // extra, 21–25 passes package and uid, 19 opens app details. Any other
                        // level, 20 included since KITKAT is 19, falls to the last branch.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            //8.0之后
                            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            //5.0-8.0
                            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                            intent.putExtra("app_package", packageName)
                            intent.putExtra("app_uid", applicationInfo.uid)
                        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                            //4.4
                            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            intent.data = Uri.parse("package:$packageName")
                        } else {
                            //其他版本
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                            intent.data = Uri.fromParts("package", packageName, null)
                        }
                        startActivity(intent)
                    }.create()
            alertDialog1.show()
            // getButton only finds the buttons after show() has built the dialog, so the colours
            // are set afterwards.
            alertDialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
            alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
        }
    }

    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.iv_wx -> {
                var installed = api!!.isWXAppInstalled
                if (!installed) {
                    showToast("您还未安装微信客户端")
                } else {
                    // The dialog stays up until loginSuccess or loginFail dismisses it.
                    mDialog.show()
                    val req = SendAuth.Req()
                    // snsapi_userinfo requests access to the user's profile. The state string is
                    // returned unchanged with the auth response.
                    req.scope = "snsapi_userinfo"
                    req.state = "wechat_sdk_demo_test"
                    api?.sendReq(req)
                }

            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_msglogin -> {
                startActivity(Intent(this, MSGLoginActivity::class.java))
            }
            R.id.tv_xieyi -> {
                startActivity(Intent(this, WebViewActivity::class.java).putExtra("type",1))
            }
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun countDown() {
    }

    override fun setMessageCanClick() {
    }

    override fun loginSuccess(it: LoginBean.DataBean) {
        // Each !! throws if userinfo or that field is null. Fields written before the throw stay
        // saved, and the dialog is not dismissed.
        token = it.userinfo?.token!!

        imToken = it.userinfo?.rongyun_token!!
        // The stored avatar is the relative path joined to the media host; the same URL is built
        // again for the chat cache below.
        avatar = "https://media.example/" + it.userinfo?.avatar!!
        username = it.userinfo?.username!!
        userId = it.userinfo?.user_id!!
        isBinded = true

        //设置极光别名
        JPushInterface.setAlias(applicationContext, 1, it.userinfo!!.user_id.toString())

        //更新融云缓存信息
        RongIM.getInstance().refreshUserInfoCache(UserInfo(it.userinfo?.user_id.toString(),
                it.userinfo?.username,
                Uri.parse("https://media.example/" + it.userinfo?.avatar)))

        mDialog.dismiss()
        // Only whether the token is empty is logged, never its value.
        Logger.e("融云token打印L: " + (if (imToken.isEmpty()) "" else "***"))
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing means Back from MainActivity does not return to the login screen.
        finish()

    }

    override fun bindSuccess() {
    }

    /**
     * Only the wait dialog is closed; error text reaches the user through showError.
     */
    override fun loginFail() {
        mDialog.dismiss()
    }

    /**
     * This runs on the main thread; any posted FinishEvent closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishEvent(event: FinishEvent) {
        finish()
    }
}
