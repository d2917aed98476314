/*
 * Shows a paged list of message entries from NewMessagePresenter in a pull-to-refresh
 * RecyclerView, and opens a detail screen when a row's child view is tapped. The swipe listener
 * and the adapter's load-more listener set page and isRefresh before each request. loadData,
 * showLoading, hideLoading and showError read those two fields to decide whether a result replaces
 * the list or extends it. initView must attach the presenter before start() sends the first
 * request for page 1.
 */
package com.tallalia.mygroup.ui.activity.circle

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
import com.tallalia.mygroup.mvp.presenter.NewMessagePresenter
import com.tallalia.mygroup.ui.activity.group.GroupLiveActivity
import com.tallalia.mygroup.ui.activity.group.NewGroupDetailActivity
import com.tallalia.mygroup.ui.activity.group.TopicDetailWebViewActivity
import com.tallalia.mygroup.ui.adapter.NewMessageAdapter
import com.tallalia.mygroup.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_history_message.*

class HistoryMessageActivity : BaseActivity(), NewMessageContract.View, View.OnClickListener {

    // Created on first use; initView attaches this activity as its view before start() issues any
    // request.
    private val mPresenter: NewMessagePresenter by lazy { NewMessagePresenter() }

    // Built from itemList, the same list that a refresh clears and refills in place before calling
    // notifyDataSetChanged.
    private val mAdapter: NewMessageAdapter by lazy { NewMessageAdapter(itemList, R.layout.item_new_message) }

    // Sent with every request and never changed in this activity.
    private var isRead: Int = 0

    private var itemList = ArrayList<NewMsgBean.DataBean.ListBean>()

    // Scratch buffer for one later page: it is cleared and refilled per response and then handed
    // to addData.
    private var addMoreList = ArrayList<NewMsgBean.DataBean.ListBean>()

    override fun attachLayoutRes(): Int = R.layout.activity_history_message

    override fun initView() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f).navigationBarDarkIcon(true, 0.2f).init()
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        // The spinner is on from the start because the first request from start() is a refresh of
        // page 1.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.run {
            bindToRecyclerView(recyclerView)
            // Scrolling near the end calls onRequestLoadMoreListener, which asks the presenter for
            // the next page.
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@HistoryMessageActivity.onItemClickListener
            onItemChildClickListener = this@HistoryMessageActivity.onItemChildClickListener
            setEmptyView(R.layout.empty_data)
        }
    }

    override fun initData() {
    }

    override fun start() {
        mPresenter.request(page, isRead)
    }

    override fun showLoading() {
        // The swipe spinner is shown only for a refresh, because the adapter's footer already
        // shows loading for later pages.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // Re-enables paging, which the refresh listener turned off so that a refresh and a
        // next-page load don't run together.
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed refresh must undo the disable from the refresh listener. A failed page shows
        // the adapter's retry footer instead, and page steps back so its retry asks that page again.
        if (isRefresh) mAdapter.setEnableLoadMore(true)
        else {
            page--
            mAdapter.loadMoreFail()
        }
    }

    // Page 1 replaces itemList, while later pages are appended through addMoreList.
    override fun loadData(mBean: NewMsgBean.DataBean) {
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }

        if (isRefresh) mAdapter.notifyDataSetChanged()
        else mAdapter.addData(addMoreList)

        // loadMoreEnd hides its end footer when its argument is true. With has_more false, a
        // refresh gives loadMoreEnd(true) and no footer shows, while a later page gives
        // loadMoreEnd(false) and the end footer shows. With has_more true the footer just resets,
        // so the next scroll can load again.
        if (!mBean.isHas_more) mAdapter.loadMoreEnd(isRefresh) else mAdapter.loadMoreComplete()
    }

    override fun loadMessageData(mBean: HistoryMessageBean.DataBean) {
    }

    private var isRefresh = true
    private var page: Int = 1
    // Resets to the first page. For example, after two load-more calls page is 3, and a pull
    // brings it back to 1.
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(page, isRead)
    }
    private val onRequestLoadMoreListener = object : BaseQuickAdapter.RequestLoadMoreListener {
        override fun onLoadMoreRequested() {
            isRefresh = false
            // Stops any leftover refresh spinner, because this response is handled as a later
            // page.
            swipeRefreshLayout.isRefreshing = false
            page += 1
            mPresenter.request(page, isRead)
        }
    }

    // Whole-row taps do nothing; navigation happens only through child-view clicks.
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ -> }

    private val onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, v: View, position: Int) {
            // Guards the itemList lookup below when the list is empty.
            if (itemList.size == 0) return
            val bean = itemList[position]
            // The entry's code chooses the target screen. Codes that match no branch, and 1203,
            // open nothing.
            when (bean.code) {
                1001, 1002, 1003 -> {
                    // target screen depends on the kind of the referenced item
                    when (bean.pk_type) {
                        1 -> startActivity(Intent(this@HistoryMessageActivity, TopicDetailActivity::class.java).putExtra("message_id", bean.pk_id))
                        2 -> startActivity(Intent(this@HistoryMessageActivity, EventDetailActivity::class.java).putExtra("message_id", bean.pk_id))
                        6 -> startActivity(Intent(this@HistoryMessageActivity, GoodsDetailsActivity::class.java).putExtra("message_id", bean.gmid))
                    }
                }
                1200, 1201, 1202 -> {
                    startActivity(Intent(this@HistoryMessageActivity, EventDetailActivity::class.java).putExtra("message_id", bean.pk_id))
                }
                1100 -> {//小组话题
                    // The web view opens only when ishyperlinks is 2 and pk_content passes the URL
                    // check. Any other case opens the topic screen by pk_id.
                    if (itemList[position].ishyperlinks != 2 || !BCValidationUtil.isStringValidURL(itemList[position].pk_content)) {
                        startActivity(Intent(this@HistoryMessageActivity, TopicDetailActivity::class.java).putExtra("message_id", itemList[position].pk_id))
                    } else {
                        startActivity(Intent(this@HistoryMessageActivity, TopicDetailWebViewActivity::class.java).putExtra("url", itemList[position].pk_content))
                    }
                }
                1300 -> {
                    // Passes both the id and the type; the helper in GoodsDetailsActivity starts
                    // that screen.
                    GoodsDetailsActivity.actionStartNewTask(this@HistoryMessageActivity, bean.pk_id, bean.pk_type)
                }
                1301 -> {
                    startActivity(Intent(this@HistoryMessageActivity, MySelloutActivity::class.java).putExtra("isGroupAdmin", 1))
                }
                1302 -> {
                    startActivity(Intent(this@HistoryMessageActivity, MyBuyActivity::class.java))
                }
                2000 -> {//商品审核
                    startActivity(Intent(this@HistoryMessageActivity, MyAuditActivity::class.java).putExtra("isGroupAdmin", 1))
                }
                2001, 2005 -> {
                    // These flags start the web view in a new task and clear any activities above
                    // an existing instance of it.
                    startActivity(Intent(this@HistoryMessageActivity, WebViewActivity::class.java).putExtra("type", 12).putExtra("groupId", bean.pk_id)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
                2002, 2007 -> {//进入小组
                    startActivity(Intent(this@HistoryMessageActivity, NewGroupDetailActivity::class.java).putExtra("groupId", bean.pk_id))
                }
                1203 -> {
                }
                1400 -> {
                    startActivity(Intent(this@HistoryMessageActivity, GroupLiveActivity::class.java).putExtra("groupId", bean.pk_id))
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The back icon closes this screen.
            R.id.iv_finish -> finish()
        }
    }
}
