/*
 * Shows a paged, pull-to-refresh list of groups for one category, chosen from the "name" argument.
 * lazyLoad and each change to visible request page 1 through LabelPresenter; pull-to-refresh also
 * restarts at page 1, and the adapter's load-more footer asks for the next page. The presenter
 * answers through the View callbacks showLoading, hideLoading, showError and loadData. Each of
 * these branches on isRefresh to decide whether to replace or append rows and how to reset the
 * spinner and footer. Tapping a row opens a screen chosen by that row's gmstate.
 */
package com.tallalia.mygroup.ui.fragment

import android.content.Intent
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseFragment
import com.tallalia.mygroup.mvp.contract.LabelContract
import com.tallalia.mygroup.mvp.model.bean.LabelBean
import com.tallalia.mygroup.mvp.presenter.LabelPresenter
import com.tallalia.mygroup.ui.activity.circle.WebViewActivity
import com.tallalia.mygroup.ui.activity.group.NewGroupDetailActivity
import com.tallalia.mygroup.ui.adapter.LabelAdapter
import com.tallalia.mygroup.utils.showToast
import kotlinx.android.synthetic.main.recyclerview.*

class LabelFragment : BaseFragment(), LabelContract.View {

    override fun attachLayoutRes(): Int = R.layout.recyclerview

    // Category index sent with every request. lazyLoad sets it from the "name" argument, and a
    // name not in its table keeps the current value, which starts at 0.
    private var index = 0
    // Rows on screen. A refresh replaces them, and the click handler looks up the tapped row here
    // by position.
    private var itemList = arrayListOf<LabelBean.DataBean.ListBean>()
    // Holds only the most recently loaded page until it is appended to the adapter.
    private var addMoreList = arrayListOf<LabelBean.DataBean.ListBean>()
    private val mPresenter by lazy { LabelPresenter() }
    private val mAdapter by lazy { LabelAdapter(itemList, R.layout.item_label) }
    // True while the pending request is a page-1 reload and false while it is a load-more; every
    // presenter callback branches on it.
    private var isRefresh = true
    // Last page requested. Load-more increments it before asking, so after page 1 the footer
    // requests page 2, and a failed load-more steps it back so a retry repeats that page.
    private var page = 1

    override fun initView() {

        // The presenter must hold this view before lazyLoad or a visibility change sends the first
        // request.
        mPresenter.attachView(this)
        // The spinner starts on for the first page-1 load.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        recyclerView.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
            itemAnimator = DefaultItemAnimator()
        }
        mAdapter.apply {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@LabelFragment.onItemClickListener
            setEmptyView(R.layout.empty_data)
        }


    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more stays off while page 1 reloads, so a later page cannot be appended to a list
        // that is being replaced; hideLoading and showError turn it back on.
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(1, index)

    }
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Stops any refresh spinner so that only the footer shows progress.
        swipeRefreshLayout.isRefreshing = false
        mPresenter.request(++page, index)

    }
    // With an empty list the tap does nothing.
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (itemList.size != 0) {
            // Rows with gmstate 2 open NewGroupDetailActivity. Every other value, including -1, 0
            // and 1, opens WebViewActivity with type 12, and both screens get the row's group_id.
            when (itemList[position].gmstate) {
                -1 -> {
                    startActivity(
                        Intent(activity, WebViewActivity::class.java)
                            .putExtra("type", 12)
                            .putExtra("groupId", itemList[position].group_id)
                    )
                }
                0 -> {
                    startActivity(
                        Intent(activity, WebViewActivity::class.java)
                            .putExtra("type", 12)
                            .putExtra("groupId", itemList[position].group_id)
                    )

                }
                1 -> {
                    startActivity(
                        Intent(activity, WebViewActivity::class.java)
                            .putExtra("type", 12)
                            .putExtra("groupId", itemList[position].group_id)
                    )

                }
                2 -> {
                    startActivity(
                        Intent(activity, NewGroupDetailActivity::class.java)
                            .putExtra("groupId", itemList[position].group_id)
                    )
                }
                else -> {
                    startActivity(
                        Intent(activity, WebViewActivity::class.java)
                            .putExtra("type", 12)
                            .putExtra("groupId", itemList[position].group_id)
                    )

                }
            }


        }
    }
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        when (view?.id) {

        }
    }


    // Maps the name argument to a category index through a fixed table, then requests page 1 of
    // that category.
    override fun lazyLoad() {
        arguments?.getString("name").let {
            if (it?.isNotEmpty()!!) {
                when (it) {
                    "健康" -> {
                        index = 6
                    }
                    "其他" -> {
                        index = 11
                    }
                    "全部" -> {
                        index = 0
                    }
                    "娱乐" -> {
                        index = 5
                    }
                    "时尚" -> {
                        index = 7
                    }
                    "教育" -> {
                        index = 2
                    }
                    "文艺" -> {
                        index = 3
                    }
                    "生活" -> {
                        index = 4
                    }
                    "科技" -> {
                        index = 1
                    }
                    "经济" -> {
                        index = 9
                    }
                    "美食" -> {
                        index = 8
                    }
                    "行业" -> {
                        index = 10
                    }
                }
            }
        }
        mPresenter.request(1, index)

    }

    override fun showLoading() {
        // Only a page-1 reload shows the pull-to-refresh spinner; load-more progress is left to
        // the footer.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // Turns load-more back on after the refresh listener or a visibility change disabled it.
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }

    override fun showError(errorMsg: String) {
        showToast(this, errorMsg)
        // After a failed refresh, load-more is turned back on. After a failed load-more, the
        // footer is marked as failed instead, and its retry asks the same page again.
        if (isRefresh) mAdapter.setEnableLoadMore(true) else {
            page--
            mAdapter.loadMoreFail()
        }
    }

    // A refresh replaces itemList and redraws the whole list, while a load-more appends only the
    // new page through addData. When has_more is false, loadMoreEnd closes the footer and hides it
    // completely if the rows came from a refresh; otherwise loadMoreComplete readies the footer
    // for the next page.
    override fun loadData(mBean: LabelBean.DataBean) {
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        if (isRefresh) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.addData(addMoreList)
        }
        if (!mBean.isHas_more) {
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete()
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }


    // Each time the fragment becomes visible it reloads page 1 just like pull-to-refresh. It uses
    // the index set by lazyLoad, or 0 if lazyLoad has not run yet.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(1, index)
        }
    }

}
