/*
 * Shows the signed-in user's own profile page. On the first lazy load it attaches MinePresenter
 * and asks for the profile. The presenter answers through loadProfile, which updates the RongIM
 * user info, stores the group flags and refreshes the name, avatar, audit badge and audit row. The
 * profile is requested again on resume, whenever the page becomes visible, and on each
 * RefreshMainProfileEvent. One click handler sends every tappable view to its screen. The scan
 * button opens a QR scanner with request code 20, and onActivityResult passes the scanned text to
 * the presenter's scan.
 */
package com.tallalia.mygroup.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseLazyFragment
import com.tallalia.mygroup.event.RefreshMainProfileEvent
import com.tallalia.mygroup.event.RefreshRedPointEvent
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.contract.MineContract
import com.tallalia.mygroup.mvp.model.bean.HomeUnreadBean
import com.tallalia.mygroup.mvp.model.bean.ProfileBean
import com.tallalia.mygroup.mvp.presenter.MinePresenter
import com.tallalia.mygroup.net.retrofit.RetrofitManager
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
import com.tallalia.mygroup.utils.DialogUtil
import com.tallalia.mygroup.utils.Preference
import com.tallalia.mygroup.utils.showToast
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.UMShareAPI
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import java.io.Serializable

import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseLazyFragment(), MineContract.View, View.OnClickListener {

    private val mPresenter by lazy { MinePresenter() }
    /**
     * Each flag below is read and written through the Preference delegate under the key shown, so
     * an assignment in loadProfile goes through that delegate. As the isGroupAdmin check shows, 1
     * means yes.
     */
    private var token: String by Preference("token", "")
    private var isGroupAuth: Int by Preference("is_group_auth", 0)
    private var isCreateGroup: Int by Preference("is_create_group", 0)
    private var isGroupAdmin: Int by Preference("is_group_admin", 0)
    private var isMaster: Int by Preference("is_master", 0)
    private var isRealauth: Int by Preference("isRealauth", 0)
    /**
     * This is the official group id from the last loaded profile. It stays 0 until loadProfile
     * runs, and the help entries pass whatever value it holds at tap time.
     */
    private var groupId: Int = 0
    private var group_auth_state: Int = 0
    private var username: String = ""
    /**
     * Stays -1 until loadProfile first runs. onResume reads it in the same call that requests the
     * profile, so it sends whatever an earlier load left here.
     */
    private var userId = -1
    /**
     * Built on the first showDialog. The cast means this fragment must be hosted by MainActivity,
     * or that first use throws ClassCastException.
     */
    private val mDialog by lazy { DialogUtil.getWaitDialog(activity as MainActivity, "loading...") }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Every view listed here is handled by this fragment's onClick, which tells them apart by id.
     */
    override fun initView() {
        iv_scan.setOnClickListener(this)
        rl_avatar.setOnClickListener(this)
        rl_service.setOnClickListener(this)
        tv_name.setOnClickListener(this)
        ll_audit.setOnClickListener(this)
        ll_sign.setOnClickListener(this)
        ll_shenqing.setOnClickListener(this)
        ll_wallet.setOnClickListener(this)
        ll_achievement.setOnClickListener(this)
        ll_tuiguang.setOnClickListener(this)
        iv_setting.setOnClickListener(this)
        iv_help.setOnClickListener(this)
        ll_help.setOnClickListener(this)
        ll_message.setOnClickListener(this)
        iv_certification.setOnClickListener(this)
        tv_mybuy.setOnClickListener(this)
        tv_myfav.setOnClickListener(this)
        tv_mysell.setOnClickListener(this)
        ll_buy.setOnClickListener(this)
        ll_my_fav.setOnClickListener(this)
    }

    /**
     * The view is attached before the first request so the presenter has a target for loadProfile
     * and the other callbacks.
     */
    override fun lazyLoad() {
        mPresenter.attachView(this)
        mPresenter.getProfile()
    }

    /**
     * The loading callbacks do nothing; only showDialog and hideDialog show any progress UI.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {
        showToast(this, errorMsg)
    }

    override fun showDialog() {
        mDialog.show()
    }

    override fun hideDialog() {
        mDialog.dismiss()
    }

    @SuppressLint("SetTextI18n")
    override fun loadProfile(mBean: ProfileBean.DataBean) {
        RongIM.getInstance().setCurrentUserInfo(UserInfo(mBean.user_id.toString(), mBean.username,
            Uri.parse("https://media.app.example/" + mBean.avatar)))
        RongIM.getInstance().refreshUserInfoCache(
            UserInfo(
                mBean.user_id.toString(), mBean.username,
                Uri.parse("https://media.app.example/" + mBean.avatar)
            )
        )
        val avatar = "https://media.app.example/${mBean.avatar}"
        username = mBean.username
        userId = mBean.user_id
        groupId = mBean.official_group_id
        isGroupAuth = mBean.is_group_auth
        group_auth_state = mBean.group_auth_state
        isCreateGroup = mBean.is_create_group
        isGroupAdmin = mBean.is_group_admin
        isRealauth = mBean.is_realauth
        tv_name.text = username

        GlideApp.with(this)
            .load(avatar)
            .into(civ_avatar)
        // The badge shows only when audit_num is above 0, so a count of 0 hides it.
        if (mBean.audit_num > 0) {
            tv_audit_number.visibility = View.VISIBLE
        } else {
            tv_audit_number.visibility = View.GONE
        }
        // INVISIBLE keeps the audit row's space in the layout for non-admins, whereas GONE would
        // let the views below move up.
        if (isGroupAdmin == 1) {
            rl_audit.visibility = View.VISIBLE
        } else {
            rl_audit.visibility = View.INVISIBLE
        }
        // The audit count is also posted so any main-screen subscriber can update its own red
        // point.
        EventBus.getDefault().post(RefreshRedPointEvent(mBean.audit_num))
        // The certification icon is hidden after every profile load, whatever isRealauth holds.
        iv_certification.visibility = View.GONE
    }

    override fun showScanMsg(msg: String) {
        showToast(this, msg)
    }

    /**
     * The unread, auditor, tag and commit callbacks are empty, so anything the presenter returns
     * through them is dropped.
     */
    override fun loadUnReadNum(mBean: HomeUnreadBean.DataBean) {
    }

    override fun loadIsAuditor(is_auditor: Int) {

    }

    override fun showIsSetTag(data: Int) {

    }

    override fun commitSuccess(msg: String) {

    }

    /**
     * A null view falls into the empty else branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_scan -> {
                // The request emits true only when all three permissions are granted, so denying
                // any one of them shows the not-authorised toast.
                RxPermissions(this).request(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                ).subscribe({ granted ->
                    if (granted) {
                        val intent = Intent(activity, CaptureActivity::class.java)
                        val config = ZxingConfig()
                        config.isPlayBeep = false//是否播放扫描声音
                        config.isShake = true//是否震动
                        config.isDecodeBarCode = true//是否扫描条形码
                        config.reactColor = R.color.ip_color_accent//设置扫描框四个角的颜色
                        config.frameLineColor = R.color.color_cc//设置扫描框边框颜色
                        config.scanLineColor = R.color.ip_color_accent//设置扫描线的颜色
                        config.isFullScreenScan = true//是否全屏扫描
                        intent.putExtra("zxingConfig", config as Serializable)
                        // Request code 20 is the code onActivityResult checks to read the scan
                        // result.
                        startActivityForResult(intent, 20)
                    } else {
                        showToast(this, "暂未授权")
                    }
                }, { t -> Logger.e("onError :", t.toString()) })
            }
            R.id.rl_avatar,R.id.tv_name ->{
                startActivity(Intent(activity, PersonalInfoActivity::class.java))
            }
            R.id.rl_service -> {//客户服务
                startActivity(Intent(activity, ServiceUpdateWebViewActivity::class.java).putExtra(
                    "type",
                    4
                ))
            }
            R.id.ll_audit -> {//我的报名
                // Passes the isGroupAdmin value stored by the last profile load, which is 0 before
                // any load.
                startActivity(Intent(activity, MyAuditActivity::class.java).putExtra("isGroupAdmin",isGroupAdmin))
            }
            R.id.ll_sign -> {//我的交易
                startActivity(Intent(activity, MySignedActivity::class.java))
            }
            R.id.ll_shenqing -> {//我的申请
                // This uses a result request so that returning from this screen with code 119
                // skips the toast in onActivityResult.
                startActivityForResult(Intent(activity, MyApplicationActivity::class.java), 119)
            }
            R.id.ll_wallet -> {//钱包
                startActivity(Intent(activity, MyWalletActivity::class.java))
            }
            R.id.ll_achievement -> {//我的业绩
                startActivity(Intent(activity, MyAchievementActivity::class.java))
            }
            R.id.ll_tuiguang -> {//我的推广
                startActivity(Intent(activity, MyPromotionActivity::class.java))
            }
            R.id.iv_setting -> {//系统设置
                startActivity(Intent(activity, SettingActivity::class.java))
            }
            R.id.iv_help, R.id.ll_help -> {//帮助
                // The help entries open the official group by groupId, which is 0 if no profile
                // has loaded yet.
                startActivity(Intent(activity, NewGroupDetailActivity::class.java).putExtra("groupId",groupId).putExtra("isOfficialGroup",true))
            }
            R.id.ll_buy, R.id.tv_mybuy ->{
                startActivity(Intent(activity, MyBuyActivity::class.java))
            }
            R.id.ll_my_fav,R.id.tv_myfav ->{
                startActivity(Intent(activity, MyFavActivity::class.java))
            }
            R.id.tv_mysell ->{//我的出售
                startActivity(Intent(activity, MySelloutActivity::class.java).putExtra("isGroupAdmin",isGroupAdmin))
            }
            else -> {

            }
        }
    }

    /**
     * The red point is made visible for any num, 0 included, and this method never hides it.
     */
    fun setUnReadNum(num: Int) {
        tv_red_point.visibility = View.VISIBLE
        tv_red_point.text = num.toString()
    }


    /**
     * UMShareAPI is given every result first. Then code 20 reads the scan, 119 is ignored, and any
     * other code shows the toast whatever resultCode is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
        if (requestCode == 20) {
            // A cancelled scan that returns no data does nothing.
            data?.let {
                val content = it.getStringExtra("codedContent")
                // The login token goes along only to the API server's host, never to another host a code names.
                val url = content + if (Uri.parse("$content").host == Uri.parse(RetrofitManager.baseUrl).host) "?token=" + token else ""
                mPresenter.scan(url)
            }
        } else if (requestCode != 119) {
            showToast(this, "尚未报名")
        }
    }


    /**
     * This refreshes the profile each time a pager makes the page visible, on top of the request
     * made in onResume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            mPresenter.getProfile()
        }
    }

    /**
     * onResume asks for both the profile and the auditor status, passing the userId that is
     * current at that moment.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.getProfile()
        mPresenter.isAuditor(userId)
    }

    /**
     * The event is delivered on the main thread, and the handler only starts a new profile
     * request, so the screen updates when loadProfile is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMainProfileEvent(event: RefreshMainProfileEvent) {
        mPresenter.getProfile()
    }

}
