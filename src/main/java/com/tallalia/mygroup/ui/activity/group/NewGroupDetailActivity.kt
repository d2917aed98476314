package com.tallalia.mygroup.ui.activity.group

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.event.FinishEvent
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.contract.NewGroupDetailContract
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.model.bean.GroupBroadcastListBean
import com.tallalia.mygroup.mvp.model.bean.GroupUnreadBean
import com.tallalia.mygroup.mvp.model.bean.NewGroupDetailBean
import com.tallalia.mygroup.mvp.model.bean.NewGroupDetailListBean
import com.tallalia.mygroup.mvp.presenter.NewGroupDetailPresenter
import com.tallalia.mygroup.ui.activity.circle.ApplyGroupActivity
import com.tallalia.mygroup.ui.activity.circle.AuthBaseInfoActivity
import com.tallalia.mygroup.ui.activity.circle.AuthWaitingOrFailActivity
import com.tallalia.mygroup.ui.activity.circle.BoardDetailActivity
import com.tallalia.mygroup.ui.activity.circle.CreateActivityActivity
import com.tallalia.mygroup.ui.activity.circle.CreateGoodsActivity
import com.tallalia.mygroup.ui.activity.circle.CreateLiveActivity
import com.tallalia.mygroup.ui.activity.circle.CreateTopicActivity
import com.tallalia.mygroup.ui.activity.circle.EventDetailActivity
import com.tallalia.mygroup.ui.activity.circle.ExtendGroupActivity
import com.tallalia.mygroup.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.mygroup.ui.activity.circle.GroupDataActivity
import com.tallalia.mygroup.ui.activity.circle.GroupOwnerPowerActivity
import com.tallalia.mygroup.ui.activity.circle.IntroListActivity
import com.tallalia.mygroup.ui.activity.circle.MemberManageActivity
import com.tallalia.mygroup.ui.activity.circle.MyAuditActivity
import com.tallalia.mygroup.ui.activity.circle.MySelloutActivity
import com.tallalia.mygroup.ui.activity.circle.TopicDetailActivity
import com.tallalia.mygroup.ui.adapter.GroupBroadcastAdapter
import com.tallalia.mygroup.ui.adapter.NewGroupDetailListAdapter
import com.tallalia.mygroup.utils.CommonUtil
import com.tallalia.mygroup.utils.Preference
import com.tallalia.mygroup.utils.showToast
import com.tallalia.mygroup.widget.iosdialog.AlertDialogIOS
import com.tallalia.mygroup.widget.iosdialog.MyActionSheetDialog
import com.google.android.material.appbar.AppBarLayout
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlinx.android.synthetic.main.activity_group_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewGroupDetailActivity : BaseActivity(), View.OnClickListener, NewGroupDetailContract.View {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_group_detail
    }

    private var group_auth_state = 0 //当前商家认证信息: 0-未认证 1-审核中 2-已通过 3-被驳回
    private var is_group_auth = 0
    private var isRealauth: Int by Preference("isRealauth", 0)
    private var isAdmin = 0//否是为管理员或群主，默认为0，否；1，是
    private var isChat = 0//和群主的沟通方式，默认为0: 无 1: 私信 2: 微信 3: qq
    private var set_group_public = 0//申请加群是否需要群主审核默认为0: 否 1: 是
    private var set_member_audit = 0//他群入驻是否需要群主审核默认为0: 否 1: 是
    private var set_extend_public = 0//展示至附近 0 为不展示到附近，1 为群展示至附近社群
    private var set_event_public = 0 //是否展示至活动列表：0-否；1-是
    private var set_interact_public = 0 // 是否允许群友互动：0-否；1-是
    private var set_member_intro = 0 //是否可以展示成为打卡嘉宾：0-否；1-是
    private var set_member_intro_public = 0 // 是否允许圈内打卡嘉宾有对外传播的权限：0-否；1-是

    val umShareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA) {
        }

        override fun onResult(share_media: SHARE_MEDIA) {
        }

        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
        }

        override fun onCancel(share_media: SHARE_MEDIA) {
        }

    }

    private var soldNum = 0
    private var auditNum = 0
    private var cornerNum = 0

    private var shareUrl = ""//群分享链接
    private var groupname = ""
    private var shareImage = ""
    private var desc = ""
    internal var shareImg = ""


    private var level = ""
    private var isintro = 0 //是否展示打卡嘉宾、

    internal var groupId: Int = -1

    private var guide = 2 //显示新手指引 1为不显示,2为显示
    private var show_activity = 2 //是否展示活动列表：1-否；2-是 隐藏子圈活动入口
    private var show_live = 2 //是否展示子圈直播列表：1-否；2-是
    private var show_members = 2//是否展示成员贡献榜：1-否；2-是
    private var show_maipu = 2//是否展示卖铺：1-否；2-是

    internal var itemList = ArrayList<NewGroupDetailListBean.DataBean.ListBean>()
    private var addMoreList = ArrayList<NewGroupDetailListBean.DataBean.ListBean>()
    private var broadcastList = ArrayList<GroupBroadcastListBean.DataBean.ListBean>()
    private val mAdapter by lazy {
        NewGroupDetailListAdapter(itemList)
    }
    private val mBroadcastAdapter by lazy {
        GroupBroadcastAdapter(broadcastList, R.layout.item_group_boradcast)
    }
    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    private val broadcastLinearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    internal val mPresenter: NewGroupDetailPresenter by lazy(NewGroupDetailPresenterFactory)
    private var isRefresh = true
    private var page = 1
    private var isMaster = 0 //判断是不是群主：0否;1是

    override fun initData() {
        mPresenter.attachView(this)
        iv_set_visible.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        iv_finish.setOnClickListener(this)
        tv_event.setOnClickListener(this)
        tv_live.setOnClickListener(this)
        tv_contacts.setOnClickListener(this)
        tv_first_step.setOnClickListener(this)
        tv_second_step.setOnClickListener(this)
        tv_third_step.setOnClickListener(this)
        floating_action_btn.setOnClickListener(this)
        rl_setting.setOnClickListener(this)
        iv_auth.setOnClickListener(this)
        tv_shop.setOnClickListener(this)

        groupId = intent.getIntExtra("groupId", -1)

        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.onItemClickListener = NoOpItemClickListener
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as NewGroupDetailListBean.DataBean.ListBean
            when (view.id) {
                R.id.bt_action -> ItemChildClickListener(this).onItemChildClick(adapter, view, position)
                R.id.bt_buy_now -> GoodsDetailsActivity.actionStart(this, item.gmid, item.message_id)
                R.id.bt_apply -> startActivity(Intent(this, BoardDetailActivity::class.java).putExtra("message_id", item.message_id))
            }
        }
        broadcastLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcv_broadcast.layoutManager = broadcastLinearLayoutManager
        rcv_broadcast.itemAnimator = DefaultItemAnimator()
        rcv_broadcast.adapter = mBroadcastAdapter
        mBroadcastAdapter.bindToRecyclerView(rcv_broadcast)
        mBroadcastAdapter.onItemClickListener = onItemBroadcastClickListener

    }

    override fun initView() {
        app_bar.addOnOffsetChangedListener(GroupAppBarListener())

    }

    override fun start() {
        mPresenter.request(groupId, page)
        mPresenter.getBroadcastList(groupId)
        registerMessageReceiver()
    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(groupId, page)
    }

    //上拉加载更多
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        // The page counts up only once the page arrives, so a failed page's retry asks it again.
        mPresenter.request(groupId, page + 1)
    }

    //项目点击事件处理
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ ->
    }
    private val onItemBroadcastClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        var intent: Intent? = null
        val item = broadcastList[position]
        when (broadcastList[position].category) {
            1 -> { // 话题
                intent = Intent(this, TopicDetailActivity::class.java)
                        .putExtra("position", position)
                        .putExtra("message_id", item.message_id)
                        .putExtra("isNotBack", 1)//是否隐藏返回键——1：true；2：false

            }
            2 -> { // 活动
                intent = Intent(this, EventDetailActivity::class.java)
                        .putExtra("position", position)
                        .putExtra("message_id", item.message_id)
                        .putExtra("from_gid", item.from_gid)
                        .putExtra("isNotBack", 1)//是否隐藏返回键——1：true；2：false
            }
            6 -> {
                Logger.e("当前数据打印s: ${item.gmid}  :  ${item.message_id}" )
                GoodsDetailsActivity.actionStart(this, item.gmid, item.message_id)
                return@OnItemClickListener
            }
        }
        intent?.let { startActivity(it) }
    }
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        val item = adapter.getItem(position) as NewGroupDetailListBean.DataBean.ListBean
        if (item.message_id == 0) {//推荐用户
            when (view.id) {
                R.id.tv_follow -> {
                    try {
                        mPresenter.delUserMessage(item.uid, position)
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(e)
                    }
                }
            }
            return@OnItemChildClickListener
        }
        when (view.id) {
            R.id.cv_photo -> {
                var intent = Intent(this, RecommendFriendActivity::class.java)
                        .putExtra("group", true)
                        .putExtra("uid", item.uid)
                startActivity(intent)
            }
            R.id.tv_del -> {
                mPresenter.delMessage(item.message_id, position)
            }
            R.id.iv_del -> {
                mPresenter.delMessage(item.message_id, position)
            }
            R.id.iv_quit -> {
                mPresenter.quitGroup(1, item.ismanger, position)

            }
            R.id.tv_join_group -> {
                mPresenter.extendGroup(item.from_gid)
            }
            R.id.tv_white -> {
                mPresenter.addWhite(item.from_gid)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_contacts -> {//打卡嘉宾
                startActivity(Intent(this, IntroListActivity::class.java)
                        .putExtra("groupId", groupId)
                        .putExtra("isIntro", isintro))
            }
            R.id.iv_set_visible -> {//关闭新手指引
                AlertDialogIOS(this)
                        .builder()
                        .setTitle("关闭后可在设置权限中打开")
                        .setMsg("是否关闭？")
                        .setPositiveButton("确定", View.OnClickListener {
                            ll_task_admin.visibility = View.GONE
//                是否显示新手指引 1为不显示,2为显示
                            guide = 1
                            mPresenter.showControl(groupId, guide)

                        })
                        .setNegativeButton("取消", NoOpClickListener)
                        .show()
            }
            R.id.iv_auth->{//创建子圈
                //1.判断当前角色
                if (isMaster == 1 || isAdmin == 1) {
                    startActivity(Intent(this, ApplyGroupActivity::class.java)
                            .putExtra("groupName", groupname))
                }
            }
            R.id.tv_live->{//群直播
                startActivity(Intent(this, GroupLiveActivity::class.java)
                        .putExtra("groupId", groupId)
                        .putExtra("groupName", groupname))
            }
            R.id.tv_event -> { //群活动
                startActivity(Intent(this, EventActivity::class.java)
                        .putExtra("groupId", groupId)
                        .putExtra("isMaster", isMaster))
            }
            R.id.iv_share , R.id.tv_third_step-> {

                share()
            }
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_shop-> { //商铺
                startActivity(Intent(this, GroupShopActivity::class.java)
                        .putExtra("groupId", groupId)
                        .putExtra("isMaster", isMaster)
                        .putExtra("groupName", groupname))
            }
            R.id.tv_first_step -> {//修改群资料
                startActivity(Intent(this, UpdateGroupDetailActivity::class.java)
                        .putExtra("groupId", groupId))
            }
            R.id.tv_second_step -> {//商铺设置
                startActivityForResult(Intent(this, GroupShopSettingActivity::class.java)
                        .putExtra("groupId", groupId)
                        .putExtra("isMaster", isMaster)
                        .putExtra("show_maipu", show_maipu)
                        .putExtra("groupName", groupname), 5)
            }

            R.id.floating_action_btn -> {
                showFloatButtonDialog()
            }
            R.id.rl_setting -> {
                if (isMaster == 1 || isAdmin == 1) {
                    showSettingDialog()
                } else {
                    MyActionSheetDialog(this)
                            .builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("退出该群", MyActionSheetDialog.SheetItemColor.Red,
                                    GroupQuitSheetListener(this))
                            .show()
                }
            }
        }
    }

    private fun setFunctionShow(mBean: NewGroupDetailBean.DataBean) {
        if ((mBean.ismaster == 1 || mBean.isadmin == 1) && mBean.show_guide == 2) {
            ll_task_admin.visibility = View.VISIBLE
        } else {
            ll_task_admin.visibility = View.GONE
        }
        if (mBean.show_activity == 2){
            tv_event.visibility = View.VISIBLE
            view_event.visibility = View.VISIBLE
        } else {
            tv_event.visibility = View.GONE
            view_event.visibility = View.GONE
        }
        if (mBean.show_live == 2){
            tv_live.visibility = View.VISIBLE
            view_live.visibility = View.VISIBLE
        } else {
            tv_live.visibility = View.GONE
            view_live.visibility = View.GONE
        }
        if (mBean.show_members == 2){
            tv_contacts.visibility = View.VISIBLE
        } else {
            tv_contacts.visibility = View.GONE
        }
        if (mBean.show_maipu == 2){
            tv_shop.visibility = View.VISIBLE
            view_shops.visibility = View.VISIBLE
        } else {
            tv_shop.visibility = View.GONE
            view_shops.visibility = View.GONE
        }
        if (mBean.show_activity == 1 && mBean.show_live == 1&& mBean.show_members == 1&& mBean.show_maipu == 1){
        ll_function.visibility = View.GONE
        }else{
        ll_function.visibility = View.VISIBLE
        }

    }

    private fun setTopBackground(poster: Int) {
        when (poster) {
            1 -> {
                toolbar_layout.setBackgroundColor(resources.getColor(R.color.background1))
                toolbar.setBackgroundColor(resources.getColor(R.color.background1))
            }
            2 -> {
                toolbar_layout.setBackgroundColor(resources.getColor(R.color.background2))
                toolbar.setBackgroundColor(resources.getColor(R.color.background2))
            }
            3 -> {
                toolbar_layout.setBackgroundColor(resources.getColor(R.color.background3))
                toolbar.setBackgroundColor(resources.getColor(R.color.background3))
            }
            4 -> {
                toolbar_layout.setBackgroundColor(resources.getColor(R.color.background4))
                toolbar.setBackgroundColor(resources.getColor(R.color.background4))
            }
            5 -> {
                toolbar_layout.setBackgroundColor(resources.getColor(R.color.background5))
                toolbar.setBackgroundColor(resources.getColor(R.color.background5))
            }
            6 -> {
                toolbar_layout.setBackgroundColor(resources.getColor(R.color.background6))
                toolbar.setBackgroundColor(resources.getColor(R.color.background6))
            }
            7 -> {
                toolbar_layout.setBackgroundColor(resources.getColor(R.color.background7))
                toolbar.setBackgroundColor(resources.getColor(R.color.background7))
            }
            8 -> {
                toolbar_layout.setBackgroundColor(resources.getColor(R.color.background8))
                toolbar.setBackgroundColor(resources.getColor(R.color.background8))
            }
        }
    }


    private fun showFloatButtonDialog() {
        val view = View.inflate(this, R.layout.dialog_create_event, null)
        val tvTopic = view.findViewById<TextView>(R.id.tv_topic)
        val tvGoods = view.findViewById<TextView>(R.id.tv_goods)
        val tvActivity = view.findViewById<TextView>(R.id.tv_activity)
        val tvLive = view.findViewById<TextView>(R.id.tv_live)

        //2.设置弹出 dialog
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)

        if (isAdmin == 1 || isMaster == 1) {
            tvGoods.visibility = View.VISIBLE
            tvLive.visibility = View.VISIBLE
        } else {
            tvGoods.visibility = View.GONE
            tvLive.visibility = View.GONE
        }
        //点击话题
        tvTopic.setOnClickListener {
            startActivity(Intent(this, CreateTopicActivity::class.java)
                    .putExtra("group_ids", groupId)//传入一个群
                    .putExtra("groupName", groupname)//传入当前圈名称
                    .putExtra("isMaster", isMaster)//当前的人是不是群主
                    .putExtra("isAdmin", isAdmin)
                    .putExtra("fromGroupDetail", false))
            dialog.dismiss()
        }
        //点击商品
        tvGoods.setOnClickListener {
            if (isMaster == 0 && isAdmin == 0) {
                showToast("您不是群主或管理员")
            } else if (is_group_auth == 1) {
                startActivity(Intent(this, CreateGoodsActivity::class.java)
                        .putExtra("groupId", groupId)
                )
                dialog.dismiss()
            } else if (is_group_auth == 0) {
                showToast("请先完成商户认证")
            }
        }

        //点击活动
        tvActivity.setOnClickListener {
            startActivity(Intent(this, CreateActivityActivity::class.java)
                    .putExtra("group_ids", groupId)
                    .putExtra("groupName", groupname)
                    .putExtra("isMaster", isMaster)
                    .putExtra("isAdmin", isAdmin)
                    .putExtra("fromGroupDetail", false))
            dialog.dismiss()
        }

        //4.直播
        tvLive.setOnClickListener {
            //按实名认证状态跳转
            when (isRealauth) {
                0 -> {
                    startActivity(Intent(this, AuthBaseInfoActivity::class.java))
                }
                1 -> {
                    startActivity(Intent(this, AuthWaitingOrFailActivity::class.java)
                            .putExtra("type", 1))
                }
                2 -> {//审核通过
                    startActivity(Intent(this, CreateLiveActivity::class.java)
                            .putExtra("groupName", groupname)
                            .putExtra("groupId", groupId)
                    )
                }
                3 -> {
                    startActivity(Intent(this, AuthWaitingOrFailActivity::class.java)
                            .putExtra("type", 2))
                }

            }
            dialog.dismiss()

        }
        dialog.show()

    }

    private fun showSettingDialog() {
        val view = View.inflate(this, R.layout.dialog_group_manage, null)
        val rlAudit = view.findViewById<RelativeLayout>(R.id.rl_audit)
        val tvAuditNum = view.findViewById<TextView>(R.id.tv_audit_num)
        val tvSoldOutNum = view.findViewById<TextView>(R.id.tv_sold_out_num)
        val rlSoldOut = view.findViewById<RelativeLayout>(R.id.rl_sold_out)
        val rlMember = view.findViewById<RelativeLayout>(R.id.rl_member)
        val rlExtendGroup = view.findViewById<RelativeLayout>(R.id.rl_extend_group)
        val view_extend_group = view.findViewById<View>(R.id.view_extend_group)
        val rlFunctionManage = view.findViewById<RelativeLayout>(R.id.rl_function_manage)
        val tvData = view.findViewById<TextView>(R.id.tv_data)
        val tvChangeInfo = view.findViewById<TextView>(R.id.tv_change_info)
        val tvAuth = view.findViewById<TextView>(R.id.tv_auth)
        val ivFinish = view.findViewById<ImageView>(R.id.iv_finish)

        //2.设置弹出 dialog
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
        if (level == "3") {//等级为3时隐藏拓展群入口
            rlExtendGroup.visibility = View.GONE
            view_extend_group.visibility = View.GONE

        }
        when {
            auditNum != 0 -> {
                tvAuditNum.text = auditNum.toString()
                tvAuditNum.visibility = View.VISIBLE
            }
            else -> tvAuditNum.visibility = View.GONE
        }

        when {
            soldNum != 0 -> {
                tvSoldOutNum.text = soldNum.toString()
                tvSoldOutNum.visibility = View.VISIBLE
            }
            else -> tvSoldOutNum.visibility = View.GONE
        }
        rlAudit.setOnClickListener {
            var isGroupAdmin = 0 //0 不是群主
            if (isAdmin == 1 || isMaster == 1) {
                isGroupAdmin = 1
            }
            startActivity(Intent(this, MyAuditActivity::class.java)
                    .putExtra("isGroupAdmin", isGroupAdmin))
            dialog.dismiss()
        }
        rlSoldOut.setOnClickListener {
            startActivity(Intent(this, MySelloutActivity::class.java)
                    .putExtra("isGroupAdmin", 1)
                    .putExtra("groupId", groupId)
                    .putExtra("groupName", groupname)
            )
            dialog.dismiss()
        }
        //功能设置
        rlFunctionManage.setOnClickListener {
            startActivity(Intent(this, GroupFunctionSettingActivity::class.java)
                    .putExtra("show_activity", show_activity)
                    .putExtra("show_live", show_live)
                    .putExtra("show_members", show_members)
                    .putExtra("show_maipu", show_maipu)
                    .putExtra("groupId", groupId)
                    .putExtra("isMaster", isMaster)
                    .putExtra("groupName", groupname)
            )
            dialog.dismiss()
        }
        //设置群管理
        rlMember.setOnClickListener {
            if (isMaster == 1) {
                startActivity(Intent(this, MemberManageActivity::class.java)
                        .putExtra("groupId", groupId))
                dialog.dismiss()
            } else showToast("仅群主可见")

        }
        //设置拓展群
        rlExtendGroup.setOnClickListener {
            startActivity(Intent(this, ExtendGroupActivity::class.java)
                    .putExtra("isMaster", isMaster)
                    .putExtra("groupId", groupId)
                    .putExtra("groupName", groupname)
                    .putExtra("set_extend_public", set_extend_public)
            )
            dialog.dismiss()
        }


        //点击子圈数据
        tvData.setOnClickListener {
            startActivity(Intent(this, GroupDataActivity::class.java).putExtra("groupId", intent.getIntExtra("groupId", -1)))
            dialog.dismiss()
        }
        //点击设置子圈资料
        tvChangeInfo.setOnClickListener {
            startActivity(Intent(this, UpdateGroupDetailActivity::class.java)
                    .putExtra("groupId", groupId))
            dialog.dismiss()
        }
        //点击设置群权限
        tvAuth.setOnClickListener {
            startActivity(Intent(this, GroupOwnerPowerActivity::class.java)
                    .putExtra("set_extend_public", set_extend_public)//扩展子圈的权限
                    .putExtra("set_event_public", set_event_public)//活动
                    .putExtra("set_interact_public", set_interact_public)//群互动
                    .putExtra("set_member_audit", set_member_audit)//他群入驻是否需要群主审核默认为0: 否 1: 是
                    .putExtra("set_group_public", set_group_public)//申请加群是否需要群主审核默认为0: 否 1: 是
                    .putExtra("set_member_intro", set_member_intro)//是否可以展示成为打卡嘉宾：0-否；1-是
                    .putExtra("set_member_intro_public", set_member_intro_public)//是否允许圈内打卡嘉宾有对外传播的权限：0-否；1-是
                    .putExtra("isChat", isChat)//默认为0: 无 1: 私信 2: 微信 3: qq
                    .putExtra("groupId", groupId)
                    .putExtra("showGuide", guide)
                    .putExtra("isMaster", isMaster)
            )
            dialog.dismiss()
        }
        dialog.show()
        ivFinish.setOnClickListener(DialogDismissListener(dialog))
    }

    private fun share() {

        val layout = View.inflate(this, R.layout.dialog_share, null)
        val tvWeiXin = layout.findViewById<TextView>(R.id.tv_weixin)
        val tvCircle = layout.findViewById<TextView>(R.id.tv_circle)
        val tvDD = layout.findViewById<TextView>(R.id.tv_dd)
        val tvDownload = layout.findViewById<TextView>(R.id.tv_download)
        //创建dialog对象
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(layout)
        //将布局设置给dialog
        dialog.setContentView(layout)
        CommonUtil.setDialogWidth(dialog, this)
        val dialogWindow = dialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)

        dialog.show()

        val web = UMWeb(shareUrl)
        web.title = groupname
        web.setThumb(UMImage(this, shareImage))
        if (desc.isEmpty()) {
            web.setDescription(resources.getString(R.string.slogan))
        } else {
            web.setDescription(desc)
        }
        tvWeiXin.setOnClickListener {
            ShareAction(this)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web)
                    .setCallback(UmShareListener())
                    .share()
            dialog.dismiss()
        }
        tvCircle.setOnClickListener {
            ShareAction(this)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(UmShareListener())
                    .share()
            dialog.dismiss()
        }
        tvDD.setOnClickListener {
            ShareAction(this)
                    .setPlatform(SHARE_MEDIA.DINGTALK)
                    .withMedia(web)
                    .setCallback(UmShareListener())
                    .share()
            dialog.dismiss()
        }
        tvDownload?.setOnClickListener(ShareClickListener(this, dialog))
    }

    override fun loadGroupDetail(mBean: NewGroupDetailBean.DataBean) {
        is_group_auth = mBean.is_group_auth
        isAdmin = mBean.isadmin

        set_extend_public = mBean.set_extend_public
        set_event_public = mBean.set_event_public
        set_interact_public = mBean.set_interact_public
        set_member_audit = mBean.set_member_audit
        set_group_public = mBean.set_group_public
        set_member_intro = mBean.set_member_intro
        set_member_intro_public = mBean.set_member_intro_public
        isChat = mBean.ischat

        show_activity = mBean.show_activity//是否展示子圈活动列表：1-否；2-是 隐藏子圈活动入口
        show_live = mBean.show_live //是否展示子圈直播列表：1-否；2-是 隐藏子圈直播列表入口
        show_members = mBean.show_members//是否展示成员贡献榜：1-否；2-是
        show_maipu = mBean.show_maipu//是否展示卖铺：1-否；2-是
        guide = mBean.show_guide

        group_auth_state = mBean.group_auth_state


        shareUrl = "https://app.example/" + mBean.shareurl
        groupname = mBean.groupname
        shareImage = "https://app.example/" + mBean.poster
        desc = mBean.groupdesc
        shareImg = mBean.shareimg

        isMaster = mBean.ismaster
        isintro = mBean.isintro

        level = mBean.level

        //设置顶部背景
        setTopBackground(mBean.poster)
        setFunctionShow(mBean)

        GlideApp.with(this)
                .load("https://app.example/" + mBean.headimg)
                .into(civ_avatar)

        tv_group_name.text = groupname
        if (mBean.is_auth == 2) {
            iv_auth.setImageResource(R.drawable.icon_is_auth)
        } else {
            iv_auth.setImageResource(R.drawable.icon_auth)
        }

        tv_info.text = "群主 ${mBean.master} · 成员${mBean.membernum}"
        tv_detail.text = mBean.groupdesc
        //如果是群主或管理员
        if (mBean.ismaster == 1 || mBean.isadmin == 1) {
            rl_setting.visibility = View.VISIBLE
            floating_action_btn.visibility = View.VISIBLE
        } else {
            iv_setting.visibility = View.VISIBLE
            tv_red_point.visibility = View.GONE
            floating_action_btn.visibility = View.GONE
        }

    }

    override fun loadBroadcastData(mBean: GroupBroadcastListBean.DataBean) {
        broadcastList.clear()
        broadcastList.addAll(mBean.list)
        mBroadcastAdapter.notifyDataSetChanged()
        if (broadcastList.size > 0){
            rcv_broadcast.visibility = View.VISIBLE
        }
    }

    override fun loadData(mBean: NewGroupDetailListBean.DataBean) {
        mPresenter.getGroupUnread(groupId)
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
            page++
        }

        mAdapter.run {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                addData(addMoreList)
            }
            if (!mBean.isHas_more) {
                //数据全部加载完毕
                loadMoreEnd(isRefresh)
            } else {
                //成功获取更多数据
                loadMoreComplete()
            }
        }
    }

    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = isRefresh //如果是刷新
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            mAdapter.loadMoreFail()
        }
    }

    override fun quitSuccess(msg: String) {
        showToast(msg)
        EventBus.getDefault().post(FinishEvent(true))
        finish()
    }

    override fun loadGroupUnreadInfo(data: GroupUnreadBean.DataBean) {
        cornerNum = data.cornernum
        soldNum = data.soldnum
        auditNum = data.auditnum
        showUnreadNum(cornerNum, soldNum, auditNum)
    }

    private fun showUnreadNum(cornerNum: Int, soldNum: Int, auditNum: Int) {
        if (cornerNum != 0) {
            tv_list_num_point.text = cornerNum.toString()
            tv_list_num_point.visibility = View.VISIBLE
        } else {
            tv_list_num_point.visibility = View.GONE
        }

        if (soldNum + auditNum != 0) {
            tv_red_point.text = (soldNum + auditNum).toString()
            tv_red_point.visibility = View.VISIBLE
        } else {
            tv_red_point.visibility = View.GONE
        }
    }

    override fun delSuccess(position: Int) {
        itemList.removeAt(position)
        mAdapter.notifyItemRemoved(position)
        mAdapter.notifyDataSetChanged()
    }

    override fun loadEventMessage(data: BaseBean, position: Int) {//删除群消息
        try {
            itemList.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            mAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    override fun loadUserMessage(data: BaseBean) {
        val msg = data.msg
        showToast(msg)
        try {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(groupId, page)
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    override fun onResume() {
        super.onResume()
        mPresenter.getDetailInfo(groupId)
        mPresenter.getGroupUnread(groupId)

        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(groupId, page)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishEvent(event: FinishEvent) {
        finish()
    }

    /**
     * 保证在当前的activity中进行消息管理
     * app 处在前台的时候
     */
    companion object {
        var isForeground = false
        val MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION"
        val KEY_TITLE = "title"
        val KEY_MESSAGE = "message"
        val KEY_TYPE = "type"
        val KEY_EXTRAS = "extras"
    }

    //用于接收广播。
    private var mMessageReceiver: MessageReceiver? = null

    inner class MessageReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            Logger.e("MessageReceiver收到消息推送:" + intent.action)
            try {
                if (MESSAGE_RECEIVED_ACTION == intent.action) {
                    mPresenter.getGroupUnread(groupId)
                }
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }
    }

    private fun registerMessageReceiver() {
        mMessageReceiver = MessageReceiver()
        val filter = IntentFilter()
        filter.priority = IntentFilter.SYSTEM_HIGH_PRIORITY
        filter.addAction(MESSAGE_RECEIVED_ACTION)
        val localBroadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.registerReceiver(mMessageReceiver!!, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        mMessageReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
    }

}
