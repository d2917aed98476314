/*
 * Shows the user's new messages as a paged list with pull-to-refresh and load-more, and opens a
 * different screen for each tapped message. Requests go through NewMessagePresenter with a page
 * number and the fixed isRead flag, and its callbacks (showLoading, hideLoading, showError,
 * loadData) update the view. The shared fields isRefresh and page record which kind of request is
 * in flight. The refresh listener sets them to true and 1, the load-more listener sets isRefresh
 * to false and advances page, and every callback branches on isRefresh. itemList is the list the
 * adapter is built on and the one that item clicks read from.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.beecloud.BCValidationUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.mvp.contract.NewMessageContract
import com.tallalia.mygroup.mvp.model.bean.HistoryMessageBean
import com.tallalia.mygroup.mvp.model.bean.NewMsgBean
import com.tallalia.mygroup.mvp.model.bean.NewMsgBean.DataBean.ListBean
import com.tallalia.mygroup.mvp.presenter.NewMessagePresenter
import com.tallalia.mygroup.ui.activity.group.GroupLiveActivity
import com.tallalia.mygroup.ui.activity.group.NewGroupDetailActivity
import com.tallalia.mygroup.ui.activity.group.TopicDetailWebViewActivity
import com.tallalia.mygroup.ui.adapter.NewMessageAdapter
import com.tallalia.mygroup.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_new_message.*

class NewMessageActivity : BaseActivity(), NewMessageContract.View, View.OnClickListener {

    // Built lazily on first use. initView attaches this activity to it as the view that receives
    // callbacks.
    private val mPresenter by lazy { NewMessagePresenter() }
    private val mAdapter by lazy { NewMessageAdapter(this.itemList, R.layout.item_new_message) }
    // Sent unchanged with every request. Nothing in this class changes it.
    private var isRead = 1
    private var itemList = ArrayList<ListBean>()
    // Holds only the most recently loaded page. It is cleared before each load-more result is
    // copied in.
    private var addMoreList = ArrayList<ListBean>()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_new_message
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.top_view)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        mPresenter.attachView(this)
        // 返回
        iv_finish.setOnClickListener(this)
        tv_history.setOnClickListener(this)
        // The spinner starts on so the user sees loading before the first response arrives.
        swipeRefreshLayout.run {
            isRefreshing = true
            setOnRefreshListener(onRefreshListener)
        }
        recyclerView.run {
            layoutManager = LinearLayoutManager(this@NewMessageActivity)
            adapter = mAdapter
            itemAnimator = DefaultItemAnimator()
        }
        mAdapter.run {
            bindToRecyclerView(recyclerView)
            // Load-more is tied to the same RecyclerView. It is turned off for the duration of
            // each pull-to-refresh.
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@NewMessageActivity.onItemClickListener
            onItemChildClickListener = this@NewMessageActivity.onItemChildClickListener
            setEmptyView(R.layout.empty_data)
        }
    }

    override fun initData() {
    }

    override fun start() {
        // page starts at 1 and isRefresh at true, so the first response takes the replace path in
        // loadData.
        mPresenter.request(page, isRead)
    }

    override fun showLoading() {
        // The swipe spinner shows only for refreshes, because load-more uses the adapter footer
        // instead.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // This undoes the setEnableLoadMore(false) done by the refresh listener once the refresh
        // has finished.
        if (isRefresh)
            mAdapter.setEnableLoadMore(true)
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed refresh just turns load-more back on. A failed load-more steps page back and
        // marks the footer as failed, so the user's retry asks the same page again.
        mAdapter.run { if (isRefresh) setEnableLoadMore(true) else { page--; loadMoreFail() } }
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun loadData(mBean: NewMsgBean.DataBean) {

        // A refresh replaces itemList's contents in place and then notifies the adapter. A later
        // page is handed to addData and appended to the rows already shown.
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        mAdapter.run {
            if (isRefresh) notifyDataSetChanged() else addData(addMoreList)
            // When the server reports no more pages, the footer is ended, with isRefresh telling
            // it whether this was a first page or a later one. Otherwise the footer is reset so
            // the next scroll can request again.
            if (!mBean.isHas_more) loadMoreEnd(isRefresh) else loadMoreComplete()
        }
    }

    override fun loadMessageData(mBean: HistoryMessageBean.DataBean) {

    }

    /**
     * Item的点击事件
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _: BaseQuickAdapter<Any, BaseViewHolder>, _: View, position: Int ->
        if (itemList.size != 0) {
            //消息类型
            when (itemList[position].code) {
                //讨论消息
                1100 -> {
                    // Opens the web view with pk_content as the URL only if ishyperlinks is 2 and
                    // the content passes the URL check. Any other case opens the topic screen by
                    // pk_id.
                    if (itemList[position].ishyperlinks == 2 && BCValidationUtil.isStringValidURL(itemList[position].pk_content)) {
                        startActivity(Intent(this, TopicDetailWebViewActivity::class.java)
                                .putExtra("url", itemList[position].pk_content))
                    } else {
                        startActivity(Intent(this, TopicDetailActivity::class.java)
                                .putExtra("message_id", itemList[position].pk_id))
                    }
                }
                //动态
                1001, 1002, 1003 -> {
                    // For these codes the screen depends on pk_type. Types other than 1, 2 and 6
                    // open nothing.
                    when (itemList[position].pk_type) {
                        //动态
                        1 -> {
                            startActivity(Intent(this, TopicDetailActivity::class.java)
                                    .putExtra("message_id", itemList[position].pk_id))
                        }
                        //活动
                        2 -> {
                            startActivity(Intent(this, EventDetailActivity::class.java)
                                    .putExtra("message_id", itemList[position].pk_id))
                        }
                        6 -> {
                            // Unlike code 1300, this case passes gmid rather than pk_id.
                            startActivity(Intent(this, GoodsDetailsActivity::class.java)
                                    .putExtra("message_id", itemList[position].gmid))
                        }
                    }
                }
                //活动
                1200, 1201, 1202 -> {
                    //活动详情
                    startActivity(Intent(this, EventDetailActivity::class.java)
                            .putExtra("message_id", itemList[position].pk_id))
                }
                //商家情报
                1300 -> {
                    // Goes through the target's own starter and passes both pk_id and pk_type.
                    GoodsDetailsActivity.actionStartNewTask(
                            this,
                            itemList[position].pk_id,
                            itemList[position].pk_type);
                }

                //我的二手
                1301 -> {
                    //进入我的合卖
                    startActivity(Intent(this, MySelloutActivity::class.java)
                            .putExtra("isGroupAdmin", 1))
                }
                //我的闲置
                1302 -> {
                    //进入我的购买
                    startActivity(Intent(this, MyBuyActivity::class.java))
                }
                //部落审核
                2000 -> {
                    //我的审核
                    startActivity(Intent(this, MyAuditActivity::class.java)
                            .putExtra("isGroupAdmin", 1))
                }
                //部落详情页
                2001, 2005 -> {
                    // The web view is opened with type 12 and the group id. NEW_TASK together with
                    // CLEAR_TOP reuses an existing instance of it in the task and closes the
                    // screens above it.
                    startActivity(Intent(this, WebViewActivity::class.java)
                            .putExtra("type", 12)
                            .putExtra("groupId", itemList[position].pk_id)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )

                }
                //部落详情页
                2002, 2007 -> {
                    startActivity(Intent(this, NewGroupDetailActivity::class.java)
                            .putExtra("groupId", itemList[position].pk_id))
                }
                //部落直播详情页
                1400 -> {
                    startActivity(Intent(this, GroupLiveActivity::class.java)
                            .putExtra("groupId", itemList[position].pk_id)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                }
                // Codes matched here, and codes not listed at all, open nothing.
                1203 -> {

                }
            }
        }
    }


    /**
     * Item内部控件的点击事件
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _: BaseQuickAdapter<Any, BaseViewHolder>, _: View, _: Int ->
        when (itemList.size) {
            0 -> {

            }
        }
    }

    /**
     * 下拉刷新
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Turning load-more off stops a page-turn from changing page while the refresh request is
        // pending.
        mAdapter.setEnableLoadMore(false)
        // Restarting at page 1 means a refresh always refetches the list from its first page.
        page = 1
        mPresenter.request(page, isRead)
    }
    private var isRefresh = true
    private var page = 1

    /**
     * 上拉加载
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Any refresh spinner is stopped so that only the footer indicates loading. page then
        // advances, for example from 1 to 2, before the request is made.
        swipeRefreshLayout.isRefreshing = false
        page++
        mPresenter.request(page, isRead)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the back icon and the history link are registered with this listener in
            // initView.
            R.id.iv_finish -> finish()
            R.id.tv_history -> {
                //历史消息
                startActivity(Intent(this, HistoryMessageActivity::class.java))
            }
        }
    }
}
