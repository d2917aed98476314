/*
 * Shows a group's member directory as a paged, pull-to-refresh list, and lets the viewer open
 * member details, start chats, or manage members through a per-row action dialog. Refreshes call
 * the presenter's getMemberList with page 1, and load-more calls it with page + 1. Results come
 * back through the View callbacks loadMemberList, showError, hideLoading, moveOutSuccess and
 * setAdminSuccess. The isRefresh flag is shared state: every list request sets it first, and the
 * callbacks read it to choose between replacing and appending rows and to decide how the loading
 * state ends. Role flags copied from the latest response decide which actions each row offers.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.event.ShowInMemberEvent
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.contract.IntroListContract
import com.tallalia.mygroup.mvp.model.bean.GroupMemberListBean
import com.tallalia.mygroup.mvp.presenter.IntroListPresenter
import com.tallalia.mygroup.ui.adapter.UserIntroListAdapter
import com.tallalia.mygroup.utils.CommonUtil
import com.tallalia.mygroup.utils.DialogUtil
import com.tallalia.mygroup.utils.Preference
import com.tallalia.mygroup.utils.showToast
import com.tallalia.mygroup.widget.CircleImageView
import com.gyf.barlibrary.ImmersionBar

import kotlinx.android.synthetic.main.activity_recyclerview_intro.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IntroListActivity : BaseActivity(), IntroListContract.View, View.OnClickListener {

    /**
     * Read from the launching intent in start(); stays 0 if the extra is missing, and every
     * presenter request is keyed by it.
     */
    var groupId = 0
    var isAdmin = 0
    /**
     * Also read from the intent. When it is 1, row taps and chat buttons go through; any other
     * value shows the complete-your-profile dialog instead.
     */
    var isIntro = 0
    var isMaster = 0
    /**
     * isAdmin, isMaster, ischat and isSuper are overwritten by every loadMemberList call, so they
     * reflect the newest page received.
     */
    var ischat = 0

    /**
     * The backing list handed to the adapter. Refresh results replace its contents in place, and
     * click positions index into it.
     */
    val list = ArrayList<GroupMemberListBean.DataBean.ListBean>()
    /**
     * Holds only the most recent load-more page; it is cleared before each fill and then passed to
     * addData.
     */
    private val addMoreList = ArrayList<GroupMemberListBean.DataBean.ListBean>()
    /**
     * Taken from each response and opened by the banner click; it is empty until the first page
     * arrives.
     */
    private var payUrl = ""
    var isSuper = 1
    private var imToken: String by Preference("imToken", "")
    val mPresenter: IntroListPresenter by lazy {
        IntroListPresenter()
    }
    private val mAdapter: UserIntroListAdapter by lazy {
        UserIntroListAdapter(list, R.layout.item_intro_list)
    }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    /**
     * Tells the callbacks whether the pending request was a refresh (true) or a load-more (false).
     */
    private var isRefresh: Boolean = true
    /**
     * The last page number that arrived successfully; it returns to 1 on every refresh.
     */
    private var page = 1

    override fun useEventBus(): Boolean = true

    override fun attachLayoutRes(): Int = R.layout.activity_recyclerview_intro

    override fun initData() {
        // The view must be attached before any getMemberList call, including the one in onResume.
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        iv_banner.setOnClickListener(this)
        tv_title.text = "社群通讯录"
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarView(R.id.viewStatus)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        //刷新
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(recyclerView)
        //加载更多
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        //空布局
        mAdapter.setEmptyView(R.layout.empty_data)
        //item
        mAdapter.setOnItemClickListener(onItemClickListener)
        //子控件点击
        mAdapter.setOnItemChildClickListener(onItemChildClickListener)
    }

    override fun start() {
        groupId = intent.getIntExtra("groupId", 0)
        isIntro = intent.getIntExtra("isIntro", 0)
    }

    /**
     * On a refresh, rows are replaced and page stays 1. On a load-more, the page is appended and
     * page advances. Example: page = 1, load-more asks for 2, and once it arrives page becomes 2,
     * so the next load-more asks for 3.
     */
    override fun loadMemberList(mBean: GroupMemberListBean.DataBean) {
        tv_title.text = "社群通讯录(" + mBean.total + ")"
        isMaster = mBean.ismaster
        isAdmin = mBean.isadmin
        isSuper = mBean.issuper
        payUrl = mBean.pay_url
        ischat = mBean.ischat

        if (isRefresh) {
            list.clear()
            list.addAll(mBean.list)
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
            //如果没有更多数据则隐藏上拉加载更多
            if (!mBean.isHas_more) {
                // Passing isRefresh means a refresh that already has everything hides the end
                // footer, while a load-more that runs out shows it.
                mAdapter.loadMoreEnd(isRefresh)
            } else {
                mAdapter.loadMoreComplete()
            }
        }
    }

    override fun showLoading() {
        // The spinner is used only for refreshes; load-more progress is shown by the adapter's
        // footer.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        // The null check guards a callback arriving after the synthetic view is gone.
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.isRefreshing = false
        }
        if (isRefresh) {
            // A refresh disables load-more before it starts, so load-more is turned back on here
            // once the refresh ends.
            mAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed refresh re-enables load-more. A failed load-more is marked as failed so the
        // footer can retry; page was not advanced, so the retry asks for the same page.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            mAdapter.loadMoreFail()
        }
    }

    override fun moveOutSuccess() {
        // Reloads from page 1 so the removed member disappears and the total in the title updates.
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getMemberList(groupId, 1)
    }

    override fun setAdminSuccess(msg: String) {
        showToast(msg)
        // Same page-1 reload as moveOutSuccess, so the admin label of the changed row is
        // refreshed.
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getMemberList(groupId, 1)
    }

    override fun loadMessage(msg: String) {
        showToast(msg)
    }

    /**
     * 下拉刷新
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more is disabled first so a page + 1 request cannot land in the middle of a refresh
        // and get appended to the new list.
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getMemberList(groupId, 1)
    }

    /**
     * 上拉加载更多
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Stops any pull spinner so only the load-more footer shows progress.
        swipeRefreshLayout.isRefreshing = false
        // The page counts up only once the page arrives, so a failed page's retry asks it again.
        mPresenter.getMemberList(groupId, page + 1)
    }

    /**
     * Item点击
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (isIntro == 1) {
            // Rows whose isshow is not 1 ignore taps.
            if (list[position].isshow == 1) {
                startActivity(
                    Intent(this@IntroListActivity, MemberDetailActivity::class.java)
                        .putExtra("userId", list[position].user_id)
                        .putExtra("isSuper", isSuper)
                        .putExtra("groupId", groupId)
                        .putExtra("position", position)
                        .putExtra("isIntro", list[position].isintro)
                        .putExtra("isAdmin", isAdmin)
                        .putExtra("isMaster", isMaster)
                )
            }
        }else {
            // The first listener does nothing; the second opens PersonalInfoActivity.
            DialogUtil.getMyDialog(this@IntroListActivity,
                "请至“我的 - 个人资料”中将带有星号的项目填写完整，" +
                        "以便大家对您更好的了解，谢谢。",
                DialogInterface.OnClickListener { _, _ -> },
                DialogInterface.OnClickListener { _, _ ->
                    startActivity(Intent(this@IntroListActivity, PersonalInfoActivity::class.java))
                }
            ).show()
        }

    }

    private val onItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
            when (view?.id) {
                R.id.iv_more -> {
                    val container = View.inflate(this@IntroListActivity, R.layout.dialog_groupmember_setting, null)
                    val tv_remark = container.findViewById<TextView>(R.id.tv_remark)
                    val tv_admin = container.findViewById<TextView>(R.id.tv_admin)
                    val tv_vip = container.findViewById<TextView>(R.id.tv_vip)
                    val tv_remove = container.findViewById<TextView>(R.id.tv_remove)
                    val civ_avatar = container.findViewById<CircleImageView>(R.id.civ_avatar)
                    val iv_identified = container.findViewById<ImageView>(R.id.iv_identified)
                    val tv_name = container.findViewById<TextView>(R.id.tv_name)
                    val tv_time = container.findViewById<TextView>(R.id.tv_time)
                    // The row is captured when the dialog opens, and the button handlers below act
                    // on this item even if the list is refreshed meanwhile.
                    val item = list[position]

                    //设置头像
                    GlideApp.with(this@IntroListActivity).load("https://cdn.example/" + item.avatar)
                        .into(civ_avatar)
                    //设置成员昵称
                    tv_name.text = item.username
                    //进入时间
                    tv_time.text = CommonUtil.mills2Date(item.jointime.toString(),
                        "yyyy/MM/dd") + "加入"

                    if (item.is_identified == 1) {
                        iv_identified.visibility = View.VISIBLE
                    } else {
                        iv_identified.visibility = View.GONE
                    }
                    if (item.isadmin == 1) {
                        tv_admin.text = "取消管理员"
                    }else {
                        tv_admin.text = "设置管理员"
                    }

                    // tv_admin visibility is changed here only for admin viewers. An admin who is
                    // not the master loses the button, an admin who is the master keeps it, and
                    // other viewers keep whatever the layout sets.
                    if (isAdmin == 1 && isMaster == 0) {
                        tv_admin.visibility = View.GONE
                    } else if (isAdmin == 1 && isMaster == 1) {
                        tv_admin.visibility = View.VISIBLE
                    }
                    // Removal is hidden when the row says the logged-in user is not the master
                    // (login_ismaster 0), or when the row is the master.
                    if (item.login_ismaster == 0 || item.ismaster == 1) {
                        tv_remove.visibility = View.GONE
                    } else {
                        tv_remove.visibility = View.VISIBLE
                    }
                    // A master looking at their own row gets neither the admin button nor the
                    // remove button.
                    if (item.isself == 1 && isMaster == 1) {
                        tv_admin.visibility = View.GONE
                        tv_remove.visibility = View.GONE
                    }
                    // The senior-member action is shown only to a master, and only for a member
                    // who has senior enabled but is not yet a group senior.
                    if (item.is_open_senior == 1 && item.is_group_senior == 0 && isMaster == 1) {
                        tv_vip.visibility = View.VISIBLE
                    }else {
                        tv_vip.visibility = View.GONE
                    }
                    val dialog = Dialog(this@IntroListActivity, R.style.ActionSheetDialogStyle)
                    // The inflated container is detached from any parent before it becomes the
                    // dialog's content.
                    CommonUtil.removeSelfFromParent(container)
                    dialog.setContentView(container)
                    CommonUtil.setDialogWidth(dialog, this@IntroListActivity)
                    dialog.window?.setGravity(Gravity.CENTER)
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()
                    //设置备注
                    tv_remark.setOnClickListener {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        startActivity(
                            Intent(this@IntroListActivity, UpdateNickActivity::class.java)
                                .putExtra("title", "设置备注名")
                                .putExtra("toUserId", item.user_id)
                                .putExtra("groupId", groupId)
                        )
                    }
                    //设置或取消管理员
                    tv_admin.setOnClickListener {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        // Both branches make the same setAdmin call and differ only in the
                        // confirmation text, so whether the role is granted or revoked rests with
                        // the presenter.
                        if (item.isadmin == 1) {
                            DialogUtil.getConfirmDialog(this@IntroListActivity,
                                "确定取消该管理员的身份？",
                                DialogInterface.OnClickListener { _, _ ->
                                    mPresenter.setAdmin(groupId, item.user_id)
                                }
                            ).show()
                        }else {
                            DialogUtil.getConfirmDialog(this@IntroListActivity,
                                "确定设置该成员为管理员？",
                                DialogInterface.OnClickListener { _, _ ->
                                    mPresenter.setAdmin(groupId, item.user_id)
                                }
                            ).show()
                        }
                    }
                    //移除成员
                    tv_remove.setOnClickListener {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        DialogUtil.getConfirmDialog(this@IntroListActivity,
                            "确定移除该成员？",
                            DialogInterface.OnClickListener { _, _ ->
                                mPresenter.moveOut(groupId, item.user_id)
                            }
                        ).show()
                    }
                    //设置高级会员
                    tv_vip.setOnClickListener {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        DialogUtil.getConfirmDialog(this@IntroListActivity,
                            "设置该成员为高级会员？",
                            DialogInterface.OnClickListener { _, _ ->
                                mPresenter.setSeniors(groupId, item.user_id)
                            }
                        ).show()
                    }
                }
                R.id.tv_chat -> {
                    // A plain member is blocked from chatting when the response's ischat is 0; a
                    // master or an admin always passes this check.
                    if (isMaster != 1 && isAdmin != 1 && ischat == 0) {
                        showToast("群主限制了该功能")
                        return@OnItemChildClickListener
                    }
                    if (isIntro == 1) {
                        startActivity(
                            Intent(this@IntroListActivity, ConversationActivity::class.java)
                                .putExtra("userId", list[position].user_id.toString())
                                .putExtra("nick", list[position].username.toString())
                        )
                    }else {
                        DialogUtil.getMyDialog(this@IntroListActivity,
                            "请至“我的 - 个人资料”中将带有星号的项目填写完整，" +
                                    "以便大家对您更好的了解，谢谢。",
                            DialogInterface.OnClickListener { _, _ -> },
                            DialogInterface.OnClickListener { _, _ ->
                                startActivity(Intent(this@IntroListActivity, PersonalInfoActivity::class.java))
                            }
                        ).show()
                    }
                }
            }
    }

    /**
     * The back icon closes the screen; the banner opens payUrl in WebViewActivity with type 5.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.iv_banner -> startActivity(
                Intent(this@IntroListActivity, WebViewActivity::class.java)
                .putExtra("type", 5)
                .putExtra("url", payUrl)
            )
        }
    }

    /**
     * Delivered on the main thread; it asks the presenter for showInMembers for this group,
     * without reloading the list here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showInMemberEvent(event: ShowInMemberEvent) {
        mPresenter.showInMembers(groupId)
    }

    /**
     * Every resume resets to page 1 and reloads. This makes the first load, and it also means
     * edits made in the detail or remark screens show up on return.
     */
    override fun onResume() {
        super.onResume()
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getMemberList(groupId, 1)
    }

}
