/*
 * Shows the home feed as a paged list. It reloads from page 1 on first view, on pull-to-refresh,
 * and on every local broadcast on MESSAGE_RECEIVED_ACTION. itemList is the adapter's own data:
 * loadHome clears it for page 1 and appends for later pages. page records the last page loaded, so
 * load-more asks for the next one. Buttons inside a row open a board, a goods page or a WeChat
 * share. The receiver and presenter are set up in initView and released in onDestroyView.
 */
package com.tallalia.mygroup.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseLazyFragment
import com.tallalia.mygroup.mvp.contract.HomeContract
import com.tallalia.mygroup.mvp.model.bean.HomeBean
import com.tallalia.mygroup.mvp.presenter.HomePresenter
import com.tallalia.mygroup.ui.activity.circle.BoardDetailActivity
import com.tallalia.mygroup.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.mygroup.ui.adapter.MainAdapter
import com.tallalia.mygroup.utils.showToast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.tallalia.mygroup.ui.activity.circle.ShareResultListener
import kotlinx.android.synthetic.main.fragment_main.*

/**
 * 脉博: the home feed, paged, refreshed by a pull or by a push message.
 */
class MainFragment : BaseLazyFragment(), HomeContract.View {

    // The action string must match the sender exactly, or no refresh happens.
    companion object {
        /** The local broadcast JPushReceiver sends a push message on, as NewGroupDetailActivity hears it too. */
        const val MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION"
        const val KEY_MESSAGE = "message"
        const val KEY_TYPE = "type"
    }

    // The adapter renders this list in place, so it is only cleared and appended to, never
    // reassigned.
    private val itemList = ArrayList<HomeBean.DataBean.MessagelistBean>()
    private val mAdapter by lazy { MainAdapter(itemList) }
    private val mPresenter by lazy { HomePresenter() }
    // The last page successfully loaded; it starts at 1 and is set only from loadHome.
    private var page = 1

    // Any message on the action triggers a full reload from page 1, whatever the broadcast
    // carries.
    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refresh()
        }
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_main

    override fun initView() {
        mPresenter.attachView(this)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recyclerView)
        // page advances only when a response arrives, so a failed load-more retries the same page.
        // After page 2 has loaded, the next scroll to the end requests page 3.
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { mPresenter.getHome(page + 1) }, recyclerView)
        // The position indexes itemList directly, so itemList must stay in step with what the
        // adapter shows.
        mAdapter.setOnItemChildClickListener { _, view, position -> onChildClick(view.id, itemList[position]) }
        swipeRefreshLayout.setOnRefreshListener { refresh() }
        // Registered for the life of the view; onDestroyView removes it, so each new view
        // registers exactly once.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(messageReceiver, IntentFilter(MESSAGE_RECEIVED_ACTION))
    }

    override fun lazyLoad() {
        refresh()
    }

    private fun refresh() {
        // Asks for page 1; the list is cleared only when that response comes back, so a failed
        // refresh keeps the old rows.
        mPresenter.getHome(1)
    }

    private fun onChildClick(id: Int, item: HomeBean.DataBean.MessagelistBean) {
        when (id) {
            // bt_apply opens the board with its message_id. bt_buy_now passes the goods and
            // message ids.
            R.id.bt_apply -> startActivity(Intent(activity, BoardDetailActivity::class.java).putExtra("message_id", item.message_id))
            R.id.bt_buy_now -> GoodsDetailsActivity.actionStart(requireContext(), item.gmid, item.message_id)
            // The share link is the share host plus shareurl, titled with the post title. Results
            // go to ShareResultListener.
            R.id.iv_forward -> ShareAction(requireActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(UMWeb("https://share.example/" + item.shareurl).apply { title = item.title })
                .setCallback(ShareResultListener()).share()
        }
    }

    override fun loadHome(mBean: HomeBean.DataBean, page: Int) {
        // Stores the page the presenter says it returned, which the next load-more builds on.
        this.page = page
        if (page == 1) itemList.clear()
        itemList.addAll(mBean.messagelist)
        mAdapter.notifyDataSetChanged()
        // Paging ends once the list holds total items. With total 25, 20 loaded asks for more; at
        // 25 loadMoreEnd(false) shows the end footer.
        if (itemList.size >= mBean.total) mAdapter.loadMoreEnd(false) else mAdapter.loadMoreComplete()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
        // Stops the pull spinner after any response. The safe call skips this when the view is
        // already gone.
        swipeRefreshLayout?.isRefreshing = false
    }

    override fun showError(errorMsg: String) {
        // Marks a pending load-more as failed so it can be retried, even when the error came from
        // a refresh.
        mAdapter.loadMoreFail()
        showToast(errorMsg)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters before detaching, so a late broadcast cannot start a request with no view
        // attached.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(messageReceiver)
        mPresenter.detachView()
    }
}
