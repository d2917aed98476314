package com.tallalia.mygroup.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseLazyFragment
import com.tallalia.mygroup.event.ShowOrHideMainChatRedPointEvent
import com.tallalia.mygroup.mvp.contract.UserInfoContract
import com.tallalia.mygroup.mvp.model.bean.UserInfoBean
import com.tallalia.mygroup.mvp.presenter.UserInfoPresenter
import com.tallalia.mygroup.ui.activity.circle.ConversationActivity
import com.tallalia.mygroup.ui.activity.circle.NewMessageActivity
import com.tallalia.mygroup.utils.Preference
import com.orhanobut.logger.Logger

import io.rong.imkit.RongIM
import io.rong.imkit.fragment.ConversationListFragment
import io.rong.imkit.model.UIConversation
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.UserInfo

import kotlinx.android.synthetic.main.fragment_chat.*

import org.greenrobot.eventbus.EventBus

class ChatFragment : BaseLazyFragment(), UserInfoContract.View, View.OnClickListener {
    private var userId by Preference("userId", 0)
    private var username by Preference("username", "")
    private var imToken by Preference("imToken", "")
    private var unReadRingNum by Preference("unReadRingNum", 0)

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_chat
    }


    private val mPresenter: UserInfoPresenter by lazy { UserInfoPresenter() }

    override fun initView() {
        rl_ring.setOnClickListener(this)
        // Attach before registering the provider, because the provider calls into the presenter.
        mPresenter.attachView(this)
        RongIM.setUserInfoProvider(object : RongIM.UserInfoProvider {
            override fun getUserInfo(userId: String): UserInfo {
                Logger.e("当前userId: $userId")
                // Ids reaching the provider must be numeric, because toInt() throws
                // NumberFormatException otherwise. The placeholder passed in keeps the id, with a
                // fixed name and an empty portrait URI.
                return mPresenter.getUserInfo(userId.toInt(), UserInfo(userId, "姓名", Uri.parse("")))
            }

        }, true)

        //未读消息数量
        RongIM.getInstance().getTotalUnreadCount(object : RongIMClient.ResultCallback<Int>() {
            override fun onSuccess(integer: Int?) {
                Logger.e("未读消息数:::$integer")
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {

            }
        })

    }

    override fun lazyLoad() {
        //连接融云服务器
        RongIM.connect(imToken, object : RongIMClient.ConnectCallback() {
            override fun onTokenIncorrect() {
                Logger.e("RongIMClient:TokenTAG--onTokenIncorrect")
            }

            override fun onSuccess(userid: String) {
                Logger.e("RongIMClient:聊天TAG--onSuccess$userid")
                try {
                    // If the fragment is not found, the cast throws. The catch below then leaves
                    // the list without a URI.
                    val fragment =
                        childFragmentManager.findFragmentById(R.id.conversationlist) as ConversationListFragment
                    val uri: Uri =
                        Uri.parse("rong://" + activity?.applicationInfo?.packageName).buildUpon().appendPath("conversationlist")
                            .appendQueryParameter("targetId", userId.toString())
                            .appendQueryParameter(
                                Conversation.ConversationType.PRIVATE.getName(),
                                "false"
                            ) //设置私聊会话是否聚合显示
                            .appendQueryParameter(
                                Conversation.ConversationType.GROUP.getName(),
                                "false"
                            ) //群组
                            .appendQueryParameter(
                                Conversation.ConversationType.PUBLIC_SERVICE.getName(),
                                "false"
                            ) //公共服务号
                            .appendQueryParameter(
                                Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(),
                                "false"
                            ) //订阅号
                            .appendQueryParameter(
                                Conversation.ConversationType.SYSTEM.getName(),
                                "true"
                            ) //系统
                            .build()
                    // The list is loaded only after a successful connect, so a bad token or a
                    // connect error leaves it empty.
                    fragment.setUri(uri) //加载会话列表fragment

                } catch (e: Exception) {
                    Logger.e("RongIMClient:聊天TAG--setUri $e")
                }
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                Logger.e("RongIMClient:聊天TAG--onError$errorCode")
            }
        })

        //监听会话列表点击事件
        RongIM.setConversationListBehaviorListener(object : RongIM.ConversationListBehaviorListener {
            override fun onConversationPortraitClick(
                context: Context,
                conversationType: Conversation.ConversationType,
                targetId: String
            ): Boolean {
                startActivity(
                    Intent(
                        activity,
                        ConversationActivity::class.java
                    ).putExtra("userId", targetId).putExtra("nick", "")
                )
                // Returning true consumes the click, so only ConversationActivity is opened.
                return true
            }

            override fun onConversationPortraitLongClick(
                context: Context,
                conversationType: Conversation.ConversationType,
                s: String
            ): Boolean {
                // Returning false leaves the long press to the library's default handling.
                return false
            }

            override fun onConversationLongClick(
                context: Context,
                view: View,
                uiConversation: UIConversation
            ): Boolean {
                return false
            }

            override fun onConversationClick(
                context: Context,
                view: View,
                uiConversation: UIConversation
            ): Boolean {
                Logger.e("当前聊天人的id: " + uiConversation.conversationTargetId + ":::" + userId)
                startActivity(
                    Intent(
                        activity,
                        ConversationActivity::class.java
                    ).putExtra("userId", uiConversation.conversationTargetId).putExtra("nick", "")
                )
                // Consumed here, so the target id is what ConversationActivity receives as
                // "userId".
                return true
            }

        })

    }


    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
    }


    override fun loadUserInfo(mBean: UserInfoBean.DataBean) {
        RongIM.getInstance().refreshUserInfoCache(
            UserInfo(
                mBean.user_id.toString(),
                mBean.username,
                Uri.parse("https://assets.example/" + mBean.avatar)
            )
        )
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_ring -> {
                // The stored count is reset before the badge is hidden, so both stay in step.
                unReadRingNum = 0
                tv_chat_redpoint.visibility = View.INVISIBLE
                startActivity(Intent(activity, NewMessageActivity::class.java))
                //发通知取消红点
                EventBus.getDefault().post(ShowOrHideMainChatRedPointEvent(1))
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The fragment must be attached here, because activity!! throws when it is not.
            var mCompat = NotificationManagerCompat.from(activity!!)
            val isEnableNotification = mCompat.areNotificationsEnabled()
            if (!isEnableNotification) {//如果推送没打开
                val alertDialog = AlertDialog.Builder(activity!!)
                    .setTitle("推送没打开")
                    .setMessage("好多消息没法及时告诉你")
                    .setNegativeButton("不打开") { dialog, _ -> dialog.cancel() }
                    .setPositiveButton("前往开启") { dialog, _ ->
                        dialog.cancel()
                        val intent = Intent()
                        // Each branch targets the notification or app-details screen the running
                        // API level supports. On O and above the package goes in the extra
                        // "android.provider.extra.APP_PACKAGE". On 21–25 it goes in "app_package"
                        // plus "app_uid".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                            intent.putExtra("android.provider.extra.APP_PACKAGE", activity!!.packageName)
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                            intent.putExtra("app_package", activity!!.packageName)
                            intent.putExtra("app_uid", activity!!.applicationInfo.uid)
                        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            intent.data = Uri.parse("package:" + activity!!.packageName)
                        } else {
                            // NEW_TASK is set only on this oldest branch.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.data = Uri.fromParts("package", activity!!.packageName, null)
                        }
                        startActivity(intent)
                    }.create()
                alertDialog.show()
                // getButton returns null until the dialog is shown, so the button colours can only
                // be set after show().
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Code 2 is posted on every resume. Code 1 is posted only after the ring entry is opened.
        EventBus.getDefault().post(ShowOrHideMainChatRedPointEvent(2))//发通知最底下tab加红点没
    }

    fun setUnReadNum(num: Int) {
        // The badge is shown even when num is 0, in which case it reads "0".
        unReadRingNum = num
        tv_chat_redpoint.visibility = View.VISIBLE
        tv_chat_redpoint.text = num.toString()
        EventBus.getDefault().post(ShowOrHideMainChatRedPointEvent(2))
    }


}
