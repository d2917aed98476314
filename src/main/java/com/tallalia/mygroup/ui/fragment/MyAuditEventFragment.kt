/*
 * Shows a paged, pull-to-refresh list of audit items that loads each page through a presenter and
 * opens a detail screen when an item is tapped. initView attaches the presenter and wires the
 * swipe layout and adapter, then lazyLoad asks for the first page. The refresh listener, load-more
 * listener and event-bus handler all set the shared isRefresh flag and page number before calling
 * request. The presenter callbacks then read isRefresh to choose between replacing the list and
 * appending to it. A refresh turns load-more off until hideLoading or showError turns it back on.
 */
package com.tallalia.mygroup.ui.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseFragment
import com.tallalia.mygroup.event.RefreshAuditsListEvent
import com.tallalia.mygroup.mvp.contract.MyAuditEventContract
import com.tallalia.mygroup.mvp.model.bean.MyAuditEventBean
import com.tallalia.mygroup.mvp.presenter.MyAuditEventPresenter
import com.tallalia.mygroup.ui.activity.circle.BoardAuditDetailActivity
import com.tallalia.mygroup.ui.activity.circle.EventAuditDetailActivity
import com.tallalia.mygroup.ui.activity.circle.TopicAuditDetailActivity
import com.tallalia.mygroup.ui.adapter.MyAuditEventAdapter
import com.tallalia.mygroup.utils.showToast
import kotlinx.android.synthetic.main.fragment_audit.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyAuditEventFragment : BaseFragment(), MyAuditEventContract.View, View.OnClickListener {
    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Passed to the adapter when it is created; loadData refills it on refresh, and taps use it to
     * look items up by position.
     */
    private var itemList = ArrayList<MyAuditEventBean.DataBean.ListBean>()

    /**
     * Holds only the most recently loaded page, which loadData hands to addData.
     */
    private var addMoreList = ArrayList<MyAuditEventBean.DataBean.ListBean>()

    private val mPresenter: MyAuditEventPresenter by lazy { MyAuditEventPresenter() }

    private val mAdapter: MyAuditEventAdapter by lazy {
        MyAuditEventAdapter(itemList, R.layout.item_audit_event)
    }

    private var isRefresh: Boolean = true //是否刷新

    /**
     * Load-more raises it before each request and showError lowers it again, so after a failed
     * request for page 3 it is back at 2.
     */
    private var page: Int = 1 //页码

    override fun attachLayoutRes(): Int = R.layout.fragment_audit

    override fun initView() {
        mPresenter.attachView(this)
        // The spinner is turned on here because lazyLoad starts the first request; hideLoading
        // turns it off.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.onItemClickListener = this.onItemClickListener
        mAdapter.onItemLongClickListener = onItemLongClickListener
        mAdapter.setEmptyView(R.layout.empty_data)

    }

    override fun lazyLoad() {
        // page and isRefresh keep their starting values of 1 and true, so loadData treats this
        // first result as a refresh.
        mPresenter.request(1)
    }

    /*下拉刷新*/
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        //刷新时不允许加载更多
        mAdapter.setEnableLoadMore(false)

        page = 1
        mPresenter.request(page)
    }

    /*上拉加载*/
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Clears the pull-down spinner so only the load-more footer shows progress while the next
        // page loads.
        swipeRefreshLayout.isRefreshing = false
        page += 1
        mPresenter.request(page)
    }

    /*点击条目*/
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->

        if (itemList.size == 0) {
        } else {
            // Only categories 1, 2 and 5 open a detail screen; items in any other category ignore
            // the tap.
            if (itemList[position].category == 1) {
                startActivity(
                    Intent(
                        activity,
                        TopicAuditDetailActivity::class.java
                    ).putExtra("message_id", itemList[position].message_id)
                )
            } else if (itemList[position].category == 2) {
                startActivity(
                    Intent(
                        activity,
                        EventAuditDetailActivity::class.java
                    ).putExtra("message_id", itemList[position].message_id)
                )
            } else if (itemList[position].category == 5) {
                startActivity(
                    Intent(
                        activity,
                        BoardAuditDetailActivity::class.java
                    ).putExtra("message_id", itemList[position].message_id)
                )
            }
        }
    }

    /*长按*/
    private val onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { _, view, _ ->
        when (view.id) {
            // Only a long press on btn_agree shows a toast; any other view id does nothing.
            R.id.btn_agree -> {
                showToast("同意")
            }
        }
        // Returning true consumes the long press.
        true
    }

    override fun showLoading() {
        // A load-more request sets isRefresh to false, so the pull-down spinner stays hidden
        // during page loads.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            // Load-more is turned back on only after a refresh, since a refresh is the only path
            // that turns it off.
            mAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed refresh only re-enables loading more. A failed page load steps page back and
        // marks the footer as failed, so its retry asks the same page again.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            page--
            mAdapter.loadMoreFail()
        }
    }

    /**
     * mBean.list is asserted non-null on both paths, so a response with no list throws here.
     */
    override fun loadData(mBean: MyAuditEventBean.DataBean) {
        if (isRefresh) {  //刷新
            itemList.clear()
            itemList.addAll(mBean.list!!)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list!!)
        }
        if (isRefresh) mAdapter.notifyDataSetChanged() else mAdapter.addData(addMoreList)
        // When no more pages exist the footer is marked as ended; otherwise loadMoreComplete
        // leaves load-more ready for the next scroll.
        if (!mBean.isHas_more) {
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with attachView in initView.
        mPresenter.detachView()
    }

    /**
     * Runs on the main thread because it changes the adapter. It restarts from page 1 the same way
     * a pull-down refresh does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAuditsListEvent(event: RefreshAuditsListEvent) {
        isRefresh = true
        //刷新时不允许加载更多
        mAdapter.setEnableLoadMore(false)

        page = 1
        mPresenter.request(page)
    }

}
