@file:Suppress("ACCIDENTAL_OVERRIDE") // Context.getUserId(), hidden in the SDK, is public in the android-all jar we compile against
package com.tallalia.mygroup.ui.activity.circle

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.event.AuditSuccessEvent
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.contract.ReplyGroupContract
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.model.bean.ReplyList
import com.tallalia.mygroup.mvp.presenter.ReplyGroupPresenter
import com.tallalia.mygroup.ui.adapter.ApplyItemAdapter
import com.tallalia.mygroup.ui.adapter.ReplyAdapter
import com.tallalia.mygroup.utils.Preference
import com.tallalia.mygroup.utils.showToast
import com.tallalia.mygroup.widget.ReplyDialog

import kotlinx.android.synthetic.main.activity_reply_group.*

import org.greenrobot.eventbus.EventBus

/**
 * Describe:　拒绝/回复页面
 */
class ReplyGroupActivity : BaseActivity(),View.OnClickListener,ReplyGroupContract.View,ReplyDialog.GiveActionCallBack{

    private var replyList = ArrayList<ReplyList.DataBean.ReplylistBean>()
    private var applyList = ArrayList<ReplyList.DataBean.ItemlistBean>()
    private var user_identified:Int = -1
    private var user_id:Int = -1
    private var group_id:Int = -1
    private var good_id:Int = 0
    private var from_mid:Int = -1
    private var state:Int = -1
    private var group_name:String = ""
    private var user_name:String = ""
    private var user_avatar:String=""
    /**
     * Current user from stored preferences, defaulting to 0; this is not user_id, which is the
     * applicant passed in the intent. It is sent as the acting user in auditsFromMessage.
     */
    private var userId: Int by Preference("userId",0)
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }
    private val mAdapter by lazy { ReplyAdapter(replyList,R.layout.item_reply) }
    private val mApplyAdapter by lazy { ApplyItemAdapter(applyList,R.layout.item_apply_info) }
    private val mPresenter by lazy { ReplyGroupPresenter() }
    companion object {

        /**
         * Extra keys shared by actionStart and initData; both must use the same constant.
         */
        val GROUP_NAME = "GROUP_NAME"
        val USER_NAME = "USER_NAME"
        val USER_ID = "USER_ID"
        val USER_AVATAR = "USER_AVATAR"
        val USER_IDENTIFIED = "USER_IDENTIFIED"
        val GROUP_ID = "GROUP_ID"
        val GOOD_ID = "GOOD_ID"
        val STATE = "STATE"
        val FROM_MID = "FROM_MID"

        fun actionStart(context: Context, group_name:String ,user_name: String , user_avatar:String,
                        user_identified:Int,user_id:Int,group_id:Int,good_id:Int,state:Int,from_mid:Int) {
            val intent = Intent()
            intent.setClass(context, ReplyGroupActivity::class.java)
            intent.putExtra(GROUP_NAME, group_name)
            intent.putExtra(USER_NAME, user_name)
            intent.putExtra(USER_ID, user_id)
            intent.putExtra(STATE, state)
            intent.putExtra(GROUP_ID, group_id)
            intent.putExtra(GOOD_ID, good_id)
            intent.putExtra(USER_AVATAR, user_avatar)
            intent.putExtra(USER_IDENTIFIED, user_identified)
            intent.putExtra(FROM_MID,from_mid)
            context.startActivity(intent)
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_reply_group
    }

    override fun initData() {
        // Missing int extras become -1, except good_id, which defaults to 0.
        user_identified = intent.getIntExtra(ReplyGroupActivity.USER_IDENTIFIED,-1)
        user_avatar = intent.getStringExtra(ReplyGroupActivity.USER_AVATAR)
        user_name = intent.getStringExtra(ReplyGroupActivity.USER_NAME)
        user_id = intent.getIntExtra(ReplyGroupActivity.USER_ID,-1)
        state = intent.getIntExtra(ReplyGroupActivity.STATE,-1)
        group_id = intent.getIntExtra(ReplyGroupActivity.GROUP_ID,-1)
        good_id = intent.getIntExtra(ReplyGroupActivity.GOOD_ID,0)
        from_mid = intent.getIntExtra(ReplyGroupActivity.FROM_MID,-1)
        group_name =  intent.getStringExtra(ReplyGroupActivity.GROUP_NAME)
        tv_name.text = user_name
        // from_mid 0 marks a request made through the group. There is no cancel action then, and
        // confirming goes to auditPerson instead of auditsFromMessage.
        if (from_mid == 0){
            tv_from.text ="来源：通过社群"
            bt_cancel.visibility = View.GONE
        }else{
            tv_from.text ="来源：通过活动"
        }
        tv_groupname.text = "“$group_name”"
        GlideApp.with(this)
                .load("https://media.example/" + user_avatar)
                .into(civ_avatar)
        if (user_identified == 1){
            iv_identified.visibility = View.VISIBLE
        }else{
            iv_identified.visibility = View.GONE
        }
        // 0: pending, 2: agreed, 4: expired
        when(state){
            0 ->{
                bt_confirm.text = "同意加入"
                bt_confirm.setTextColor(resources.getColor(R.color.white))
                bt_confirm.setOnClickListener(this)
            }
            2 ->{
                bt_confirm.text = "已同意"
                bt_confirm.setTextColor(resources.getColor(R.color.color_99))
            }
            4 ->{
                bt_confirm.text = "已过期"
                bt_confirm.setTextColor(resources.getColor(R.color.color_99))
            }
        }
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_call_back.setOnClickListener(this)
        bt_cancel.setOnClickListener(this)
        mPresenter.attachView(this)
    }

    override fun start() {
        mPresenter.requestReplyList(user_id, group_id)
        rv_chat.apply {
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            setHasFixedSize(true)
            adapter = mAdapter
        }
        // Binding is required before setEmptyView, which then shows no_order while replyList is
        // empty.
        mAdapter.bindToRecyclerView(rv_chat)
        mAdapter.setEmptyView(R.layout.no_order)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@ReplyGroupActivity)
            itemAnimator = DefaultItemAnimator()
            adapter = mApplyAdapter
        }
        mApplyAdapter.bindToRecyclerView(recyclerView)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun loadAudit(msg: String) {
        // Posted before finish() so subscribers can refresh the audit state they display.
        EventBus.getDefault().post(AuditSuccessEvent())
        showToast("已同意")
        finish()
    }

    override fun resultReplyList(result: ReplyList) {
        // Refilled in place because replyList is the instance given to ReplyAdapter at
        // construction; reassigning the field would leave the adapter on the old list.
        replyList.clear()
        replyList.addAll(result.data.replylist)
        mAdapter.notifyDataSetChanged()
        // isitem 1 shows the item list and its divider line. Otherwise both are hidden and
        // applyList keeps whatever it held before.
        if (result.data.isitem == 1){
            recyclerView.visibility = View.VISIBLE
            viewline.visibility = View.VISIBLE
            applyList.clear()
            applyList.addAll(result.data.itemlist)
            mApplyAdapter.notifyDataSetChanged()
        }else{
            recyclerView.visibility = View.GONE
            viewline.visibility = View.GONE
        }

    }

    override fun replyResult(baseBean: BaseBean) {
        // Reload after a successful reply so the sent message appears in the list.
        mPresenter.requestReplyList(user_id,group_id)
    }

    override fun loadMessage(msg: String) {
        EventBus.getDefault().post(AuditSuccessEvent())
        showToast(msg)
        finish()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun actionGiveCode(code: Int, content: String) {
        // Only code 1 from the dialog sends the reply; other codes are ignored.
        if(code == 1){
            mPresenter.reply(user_id,group_id,content)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
           R.id.iv_finish ->{
               finish()
           }
           R.id.tv_call_back ->{
               val dialog = ReplyDialog(this, R.style.ActionSheetDialogStyle,this)
               dialog.show()
           }
            R.id.bt_confirm ->{
                if (from_mid == 0){
                    mPresenter.auditPerson(user_id,group_id)
                }else{
                    // 2 is passed when confirming here, and 1 when cancelling below.
                    mPresenter.auditsFromMessage(good_id,2,userId)
                }
            }
           R.id.bt_cancel ->{
               mPresenter.auditsFromMessage(good_id,1,userId)
           }
        }
    }
}
