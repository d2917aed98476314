/*
 * Receives the result of a WeChat login or share request and, for a first-time login, trades the
 * authorization code for a user session through the presenter. onCreate attaches this activity to
 * the presenter and hands the launching intent to the SDK, which reports back through onReq or
 * onResp. onResp chooses a branch by error code and response type, and most branches close the
 * activity. On success the presenter calls loginSuccess, which stores the session in
 * Preference-backed properties, registers the user with push and chat, and opens MainActivity.
 */
@file:Suppress("ACCIDENTAL_OVERRIDE") // Context.getUserId(), hidden in the SDK, is public in the android-all jar we compile against

package com.tallalia.mygroup.wxapi

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log

import cn.jpush.android.api.JPushInterface

import com.tallalia.mygroup.event.FinishEvent
import com.tallalia.mygroup.mvp.contract.WXLoginContract
import com.tallalia.mygroup.mvp.model.bean.WXLoginBean
import com.tallalia.mygroup.mvp.presenter.WXLoginPresenter
import com.tallalia.mygroup.ui.activity.circle.MainActivity
import com.tallalia.mygroup.utils.Preference
import com.tallalia.mygroup.utils.showToast
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.weixin.view.WXCallbackActivity
import com.umeng.weixin.umengwx.a
import com.umeng.weixin.umengwx.b

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : WXCallbackActivity(), IWXAPIEventHandler, WXLoginContract.View {
    private val TAG: String = "WXEntryActivity"
    private var api: IWXAPI? = null

    /**
     * Compared against baseResp.type to tell a login reply from a share reply.
     */
    private val RETURN_MSG_TYPE_LOGIN = 1 //登录
    private val RETURN_MSG_TYPE_SHARE = 2   //分享
    /**
     * Persisted under the key "token"; an empty value means no session, which onResp checks before
     * logging in.
     */
    private var token: String by Preference("token", "")
    private var imToken: String by Preference("imToken", "")
    private var avatar: String by Preference("avatar", "")
    private var username: String by Preference("username", "")
    private var isBinded: Boolean by Preference("isBinded", false)
    private var userId: Int by Preference("userId", 0)
    /**
     * Created on first access, which is the attachView call in onCreate, so it exists before any
     * presenter callback.
     */
    private val mPresenter : WXLoginPresenter by lazy {
        WXLoginPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.attachView(this)
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true)
        // The SDK reads the intent and calls back onReq or onResp on this activity.
        api?.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
        Logger.e("onREQ===" + Gson().toJson(baseReq))
    }

    override fun onResp(baseResp: BaseResp) {
        Logger.e("baseResp===" + Gson().toJson(baseResp))
        val type = baseResp.type
        Logger.e("数据打印: " + baseResp.errCode + "..." + baseResp.type)
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK ->
                //发送成功
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    // The cast holds only because type is the login type; an auth reply carries
                    // the one-time code.
                    val resp = baseResp as SendAuth.Resp
                    val code = resp.code
                    Log.i(TAG, "code:------>$code")
                    // A stored token means a session already exists, so the code is dropped and
                    // nothing is requested.
                    if (token.isNotEmpty()) {
                        //已经登陆
                        finish()
                    } else {
                        //wechat登入
                        mPresenter.wxLogin(code)
                        finish()
                    }

                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    showToast("微信分享成功")
                    finish()
                }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                //发送取消
                if (type == RETURN_MSG_TYPE_LOGIN || type == RETURN_MSG_TYPE_SHARE) {
                }
                finish()
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                //发送被拒绝
                showToast("拒绝授权微信登录")
                // Stays empty when the type is neither login nor share, so an empty toast is
                // shown.
                var message = ""
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    message = "取消了微信登录"

                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    message = "取消了微信分享"
                }
                showToast(message)
                finish()
            }
            BaseResp.ErrCode.ERR_BAN -> {
                //签名校验失败
                showToast("签名不一致")
                finish()
            }
            else ->
                finish()
        }
    }


    override fun loginSuccess(data: WXLoginBean.DataBean) {
        // Each elvis throws as soon as userinfo or a field is null, and fields assigned before
        // that stay stored. For example, a null token leaves the new avatar, username and userId
        // saved while the old token is kept.
        avatar = "https://media.example/" + (data.userinfo?.avatar ?: throw NullPointerException())
        username =  data.userinfo?.username ?: throw NullPointerException()
        userId =   data.userinfo?.user_id ?: throw NullPointerException()
        token =   data.userinfo?.token ?: throw NullPointerException()
        imToken =   data.userinfo?.rongyun_token ?: throw NullPointerException()
        // The push alias is the user id as text, so pushes can target this user.
        JPushInterface.setAlias(applicationContext, 1, "${data.userinfo?.user_id}")
        //创建用户
        val userInfo = UserInfo("${data.userinfo?.user_id}", data.userinfo?.username, Uri.parse("https://media.example/" +data.userinfo?.avatar))
        // Caches id, name and avatar URI so the chat UI can show this user without a lookup.
        RongIM.getInstance().refreshUserInfoCache(userInfo)
        startActivity(Intent(this, MainActivity::class.java))
        isBinded = true
        EventBus.getDefault().post(FinishEvent(true))
        // Delays closing by 2000 ms on the calling thread's looper while MainActivity starts.
        Handler().postDelayed({ finish() }, 2000)
    }

    override fun loadBindInfo(msg: String) {
        showToast(msg)
        finish()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Errors only show a toast and leave the activity open.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun a(arg: b) {
    }

    /**
     * Passes the intent straight to the superclass.
     */
    override fun a(intent: Intent?) {
        super.a(intent)
    }

    override fun a(arg: a?) {
    }
}
