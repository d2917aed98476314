/*
 * Handles broadcasts from the JPush SDK and branches on the intent action. Custom messages and
 * received notifications pass their raw EXTRA JSON to in-app listeners through a local broadcast,
 * tagged with type 1 or 2. An opened notification has its EXTRA parsed into JPushBean, and the
 * bean's code, sometimes with pk_type, picks the screen to start. Registration, rich-push
 * callbacks and connection changes are only logged. printBundle builds a log-only dump of the
 * EXTRA JSON's top-level pairs.
 */
package com.tallalia.mygroup.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.beecloud.BCValidationUtil

import com.tallalia.mygroup.mvp.model.bean.JPushBean
import com.tallalia.mygroup.ui.activity.circle.EventDetailActivity
import com.tallalia.mygroup.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.mygroup.ui.activity.circle.MainActivity
import com.tallalia.mygroup.ui.activity.circle.MyAuditActivity
import com.tallalia.mygroup.ui.activity.circle.MyBuyActivity
import com.tallalia.mygroup.ui.activity.circle.MySelloutActivity
import com.tallalia.mygroup.ui.activity.circle.TopicDetailActivity
import com.tallalia.mygroup.ui.activity.circle.WebViewActivity
import com.tallalia.mygroup.ui.activity.group.GroupLiveActivity
import com.tallalia.mygroup.ui.activity.group.NewGroupDetailActivity
import com.tallalia.mygroup.ui.activity.group.TopicDetailWebViewActivity
import com.tallalia.mygroup.ui.fragment.MainFragment
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import org.json.JSONException
import org.json.JSONObject

/**
 * Registered for JPush actions; holds no state between broadcasts, so each onReceive call stands
 * alone.
 */
class JPushReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Prefix added to every log line from this receiver so its output can be filtered.
         */
        private const val TAG = "JIGUANG-Example"
    }

    override fun onReceive(context: Context, intent: Intent) {
        try {
            // Intent extras may be null; an empty Bundle makes later getString calls return null
            // instead of failing on a null bundle.
            val bundle = intent.extras ?: Bundle()
            val msg = printBundle(context, bundle)
            Logger.e( "总消息打印:::" + msg)
            Logger.e("${TAG}1[MyReceiver] onReceive - " + intent.action + ", extras: " + printBundle(context, bundle))

            // Each action test puts the constant first, so a null action fails every test and
            // falls through to the final else.
            if ("cn.jpush.android.intent.REGISTRATION" == intent.action) {
                val regId = bundle.getString("cn.jpush.android.REGISTRATION_ID")
                Logger.e("$TAG[MyReceiver] 接收Registration Id : $regId")
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action) { //自定义推送(纯透传)
                Logger.e( "$TAG[MyReceiver] 接收到推送下来的自定义消息: ${bundle
                        .getString("cn.jpush.android.MESSAGE")}...${bundle
                        .getString("cn.jpush.android.EXTRA")}...消息Id: ${bundle
                        .getString("cn.jpush.android.MSG_ID")}")
                val extra = bundle.getString("cn.jpush.android.EXTRA")

                // Type 1 marks a pass-through custom message so listeners can tell it from a
                // displayed notification, which is sent with type 2 below.
                processCustomMessage(context, extra,1)
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) {
                bundle.getInt("cn.jpush.android.NOTIFICATION_ID")
                val extra = bundle.getString("cn.jpush.android.EXTRA")
                processCustomMessage(context, extra,2)
                Logger.e("$TAG[MyReceiver] 接收到推送下来的通知 extra:  " + bundle.getString("cn.jpush.android.EXTRA"))
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) {    //点击之后，自己的处理逻辑
                Logger.e("$TAG[MyReceiver] 用户点击打开了通知")
                Logger.e("$TAG[MyReceiver] 接收到推送下来的通知 extra:  " + bundle.getString("cn.jpush.android.EXTRA"))
                // Gson maps the EXTRA JSON onto JPushBean; malformed JSON throws here and lands in
                // the outer catch, so no screen opens.
                val mBean = Gson().fromJson(bundle.getString("cn.jpush.android.EXTRA"), JPushBean::class.java)
                // The code picks the destination. For example, "1200" opens EventDetailActivity
                // with pk_id as message_id. Codes 1203, 2003 and 2006 are matched but open
                // nothing, which keeps them out of the MainActivity fallback.
                when (mBean.code) {
                    "1001",
                    "1002",
                    "1003" -> {
                        // For codes 1001 to 1003, pk_type 1 means a topic and 2 or 6 means an
                        // event; any other pk_type starts nothing.
                        when (mBean.pk_type) {
                            1 ->
                                Intent(context, TopicDetailActivity::class.java)
                                    .putExtra("message_id", mBean.pk_id).run {
                                        // NEW_TASK is required to start an activity from a
                                        // receiver's non-activity context; CLEAR_TOP drops any
                                        // activities above an existing instance of the target in
                                        // that task.
                                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                        context.startActivity(this)
                                    }
                            2, 6 ->
                                Intent(context, EventDetailActivity::class.java)
                                    .putExtra("message_id", mBean.pk_id).run {
                                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                        context.startActivity(this)
                                    }
                        }
                    }
                    "1100" -> {
                        // pk_content opens as a web page only when ishyperlinks is 2 and
                        // BeeCloud's validator accepts it as a URL; otherwise the topic is opened
                        // by pk_id.
                        if (mBean.ishyperlinks == 2 && BCValidationUtil.isStringValidURL(mBean.pk_content)) {
                            Intent(context, TopicDetailWebViewActivity::class.java)
                                .putExtra("url", mBean.pk_content).run {
                                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                    context.startActivity(this)
                                }
                        } else {
                            Intent(context, TopicDetailActivity::class.java)
                                .putExtra("message_id", mBean.pk_id).run {
                                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                    context.startActivity(this)
                                }
                        }
                    }
                    "1200",
                    "1201",
                    "1202" -> {
                        Intent(context, EventDetailActivity::class.java)
                            .putExtra("message_id", mBean.pk_id).run {
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                context.startActivity(this)
                            }
                    }
                    "1203" -> {
                    }
                    "1300" ->
                        GoodsDetailsActivity.actionStartNewTask(context, mBean.pk_id, mBean.pk_type)
                    "1301" -> {
                        // isGroupAdmin is always sent as 1 for this code, and also for code 2000
                        // below.
                        Intent(context, MySelloutActivity::class.java).putExtra("isGroupAdmin", 1).run{
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(this)
                        }
                    }
                    "1302" -> {
                        Intent(context, MyBuyActivity::class.java).run{
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(this)
                        }
                    }
                    "1400" ->{
                        // For group codes pk_id is passed as groupId, not message_id.
                        Intent(context, GroupLiveActivity::class.java)
                            .putExtra("groupId", mBean.pk_id).run {
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                context.startActivity(this)
                            }
                    }
                    "2000" ->{
                        Intent(context, MyAuditActivity::class.java).putExtra("isGroupAdmin", 1).run{
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(this)
                        }
                    }
                    "2001",
                    "2005"->{
                        // WebViewActivity gets the fixed type 12 together with groupId taken from
                        // pk_id.
                        Intent(context, WebViewActivity::class.java)
                            .putExtra("type", 12)
                            .putExtra("groupId", mBean.pk_id).run {
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                context.startActivity(this)
                            }
                    }
                    "2002",
                    "2007"->{
                        Intent(context, NewGroupDetailActivity::class.java)
                            .putExtra("groupId", mBean.pk_id).run {
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                context.startActivity(this)
                            }
                    }
                    "2003",
                    "2006"->{

                    }
                    else -> {
                        // Unrecognised codes open MainActivity and copy in the whole push bundle,
                        // so the payload stays available there.
                        Intent(context, MainActivity::class.java).run {
                            putExtras(bundle)
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(this)
                        }
                    }
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" == intent.action) {
                Logger.e("$TAG[MyReceiver] 用户收到到RICH PUSH CALLBACK: ${bundle.getString("cn.jpush.android.EXTRA")}")

            } else if ("cn.jpush.android.intent.CONNECTION" == intent.action) {
                //连接状态改变
                val connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
                // Connection changes are only logged; the flag defaults to false when the extra is
                // missing.
                Logger.w("$TAG[MyReceiver ACTION_CONNECTION_CHANGE]${intent.action} connected state change to $connected")
            } else {
                Logger.e("$TAG[MyReceiver] Unhandled intent - ${intent.action}")
            }
        } catch (e: Exception) {
            // Any exception during handling is logged and swallowed, so a bad payload cannot crash
            // the app process.
            Logger.e( "${TAG}异常:" + e.toString())
        }

    }

    // 打印 extra 中的 JSON 数据
    private fun printBundle(context: Context, bundle: Bundle): String {
        // Only the EXTRA entry adds text; other bundle keys are skipped. Each top-level JSON key
        // becomes one line, so EXTRA {"code":"1300"} yields "\nkey:cn.jpush.android.EXTRA, value:
        // [code - 1300]". Without EXTRA the result is empty.
        val sb = StringBuilder()
        for (key in bundle.keySet()) {
            if (key == "cn.jpush.android.EXTRA") {
                // An empty or absent EXTRA is logged and skipped, which avoids parsing null.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i("$TAG This message has no Extra data")
                    continue
                }
                try {
                    val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                    val it = json.keys()
                    while (it.hasNext()) {
                        val myKey = it.next().toString()
                        sb.append("\nkey:$key, value: [$myKey - ${json.optString(myKey)}]")
                        Logger.e("$TAG..."+key+"..."+json.optString(myKey))
                    }
                } catch (e: JSONException) {
                    // On a parse error the pairs already appended are kept, and the partial dump
                    // is returned.
                    Logger.e("$TAG Get message extra JSON error!")
                }

            }
        }
        return sb.toString()
    }

    // 通过本地广播转发消息
    private fun processCustomMessage(context: Context, extra: String, type: Int) {
        // Delivered through LocalBroadcastManager, so only receivers in this app process that
        // registered for MESSAGE_RECEIVED_ACTION get it. extra is the raw EXTRA string.
        val msgIntent = Intent(MainFragment.MESSAGE_RECEIVED_ACTION)
        // The raw EXTRA string is forwarded unparsed; listeners decode it themselves.
        msgIntent.putExtra(MainFragment.KEY_MESSAGE, extra)
        // 1 is sent for a custom message and 2 for a received notification.
        msgIntent.putExtra(MainFragment.KEY_TYPE, type)
        // Delivery is queued to the main thread, so registered listeners run after this method
        // returns.
        LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent)
        Logger.e("${TAG}发送消息打印....=="+msgIntent.getStringExtra(MainFragment.KEY_MESSAGE))
    }

}
