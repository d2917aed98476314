/*
 * Shows one group member's profile and lets the viewer open a private chat or remove the member.
 * start reads the group, member, list position and viewer-role extras and asks
 * MemberDetailPresenter for the details. The presenter answers through loadData, which fills the
 * header, a tag flow layout and a horizontal list of the member's groups, or through showError.
 * Removal passes through a confirm dialog to moveOut, and moveOutSuccess posts a
 * RefreshMemberListEvent with the original position before closing. The presenter is attached in
 * initView and detached in onDestroy, so its callbacks only reach a live screen.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.event.RefreshMemberListEvent
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.contract.MemberDetailContract
import com.tallalia.mygroup.mvp.model.bean.MemberDetailBean
import com.tallalia.mygroup.mvp.presenter.MemberDetailPresenter
import com.tallalia.mygroup.ui.adapter.GroupListAdapter
import com.tallalia.mygroup.utils.DialogUtil
import com.tallalia.mygroup.utils.Preference
import com.tallalia.mygroup.utils.showToast
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_memberdetail.*

import org.greenrobot.eventbus.EventBus

class MemberDetailActivity : BaseActivity(), MemberDetailContract.View, View.OnClickListener {
    private var groupId = 0
    /**
     * The isAdmin and isMaster flags describe the viewer and come from the intent. The user_ flags
     * below describe the member and come from the server.
     */
    private var isAdmin = 0
    private var isMaster = 0
    private var ischat = 0
    private var isintro = 0
    private var userId = 0
    private var user_isadmin = 0
    private var user_ismaster = 0
    private var isSuper = 1
    /**
     * The member's index in the calling list, sent back on removal. It stays -1 when the caller
     * gives none.
     */
    private var position = -1
    private var imToken: String by Preference("imToken", "")
    /**
     * The adapter holds this same list, so loadData refills it in place instead of replacing it.
     */
    private var itemList: ArrayList<MemberDetailBean.DataBean.GrouplistBean> = ArrayList()
    private val mPresenter by lazy {
        MemberDetailPresenter()
    }
    private val mAdapter: GroupListAdapter by lazy {
        GroupListAdapter(itemList, R.layout.item_grouplist)
    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_memberdetail
    }

    override fun initView() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        bt_chat.setOnClickListener(this)
        bt_remove.setOnClickListener(this)

        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.bindToRecyclerView(recyclerView)
    }

    override fun initData() {

    }

    /**
     * Extras are read here rather than in initData. The data request goes out last, once groupId
     * and userId are set.
     */
    override fun start() {
        groupId = intent.getIntExtra("groupId", 0)
        userId = intent.getIntExtra("userId", 0)
        position = intent.getIntExtra("position", -1)
        isintro = intent.getIntExtra("isIntro", 0)
        isSuper = intent.getIntExtra("isSuper", 1)
        isAdmin = intent.getIntExtra("isAdmin", 0) //当前登录的哪个角色
        isMaster = intent.getIntExtra("isMaster", 0) //当前登录的哪个角色

        mPresenter.getData(groupId, userId)
    }


    override fun loadData(mBean: MemberDetailBean.DataBean) {
        user_ismaster = mBean.user_ismaster
        user_isadmin = mBean.user_isadmin
        ischat = mBean.ischat

        // The badge depends on the admin flag first. For example, admin 1 with master 1 shows the
        // owner icon, admin 1 with master 0 shows the admin icon, and admin 0 hides the badge even
        // when master is 1.
        if (mBean.user_isadmin == 1) {
            iv_power.visibility = View.VISIBLE
            if (mBean.user_ismaster == 1) {
                iv_power.setImageResource(R.drawable.icon_qunzhu)
            } else {
                iv_power.setImageResource(R.drawable.icon_guanliyuan)
            }
        } else {
            iv_power.visibility = View.GONE
        }

        GlideApp.with(this).load("https://media.example/" + mBean.avatar)
                .into(civ_avatar) //头像

        tv_name.text = mBean.username
        tv_begin.text = mBean.jointime
        tv_end.text = mBean.expiretime
        tv_money.text = mBean.payfee
        tv_auditor.text = mBean.auditor

        // With no tags the verification line is hidden and view2 is shown in its place. The labels
        // text below is still assigned either way.
        if (mBean.tags.isEmpty()) {
            tv_renzheng.visibility = View.GONE
            view2.visibility = View.VISIBLE
        } else {
            tv_renzheng.visibility = View.VISIBLE
            view2.visibility = View.GONE
        }

        tv_renzheng.text = mBean.labels //认证
        tv_city.text = mBean.city //城市

        val tags = ArrayList<String>()
        for (i in mBean.tags) {
            tags.add(i.name)
        }

        val tagAdapter = object : TagAdapter<String>(tags) {
            override fun getView(parent: FlowLayout?, position: Int, s: String?): View {
                // Inflating against flowlayout without attaching gives the view the parent's
                // layout params. FlowLayout adds the view itself.
                val tv = LayoutInflater.from(this@MemberDetailActivity).inflate(R.layout.tag_intro_label, flowlayout, false) as TextView
                // Only the first five tags get their own background shape. A tag at position 5 or
                // later keeps the layout's default background.
                when (position) {
                    0 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label1)
                    1 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label2)
                    2 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label3)
                    3 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label4)
                    4 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label5)
                }

                tv.text = s

                return tv
            }
        }

        flowlayout.adapter = tagAdapter

        tv_companyName.text = mBean.company//企业名称
        tv_job.text = mBean.position //职务
        tv_companyPro.text = mBean.company_intro //公司简介
        tv_resource.text = mBean.tobring //这里有我带来了什么
        tv_need.text = mBean.toknow//我想了解什么
        // Clearing before adding keeps a repeated load from duplicating the groups row.
        itemList.clear()
        itemList.addAll(mBean.grouplist)
        mAdapter.notifyDataSetChanged()

    }

    override fun moveOutSuccess() {
        // The list screen receives the position through EventBus before this screen finishes.
        EventBus.getDefault().post(RefreshMemberListEvent(position))
        finish()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }

            R.id.bt_remove -> {
                // The confirm listener only starts the request. The outcome arrives later through
                // moveOutSuccess or showError.
                DialogUtil.getConfirmDialog(this, "确定移除该成员？", DialogInterface.OnClickListener { _, _ ->
                    mPresenter.moveOut(groupId, userId)
                }).show()
            }

            R.id.bt_chat -> { //发起私聊，群主可限制普通成员
                // Chat is allowed when the viewer is an admin or the owner, or when the member's
                // ischat is nonzero. ischat stays 0 until loadData runs, so a plain member tapping
                // before the data arrives gets the restriction toast.
                if (isAdmin == 1 || isMaster == 1 || ischat != 0) {
                    // The peer id is passed as a String, and the nickname is taken from the
                    // displayed name.
                    startActivity(Intent(this, ConversationActivity::class.java)
                            .putExtra("userId", userId.toString())
                            .putExtra("nick", tv_name.text.toString()))
                } else {
                    showToast("群主限制了该功能")
                }

            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching after super.onDestroy stops late presenter responses from touching views that
        // are already destroyed.
        mPresenter.detachView()
    }
}
