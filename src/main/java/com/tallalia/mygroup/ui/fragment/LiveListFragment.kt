/*
 * Shows two two-column grids, one of live rooms now running and one of past lives, both filled
 * from one presenter request whose data arrives in loadData. The presenter is attached in initView
 * and detached in onDestroy. Every reload (the first lazy load, pull-to-refresh, or return from a
 * started screen) calls that same request. Tapping a current room opens either the anchor screen
 * or the audience player, while tapping a past live opens its topic, the topic-creation screen, or
 * a toast. isRefresh and page are shared between the reload paths and showLoading.
 */
package com.tallalia.mygroup.ui.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseFragment
import com.tallalia.mygroup.imagepicker.view.GridSpacingItemDecoration
import com.tallalia.mygroup.live.xiaozhibo.anchor.TCCameraAnchorActivity
import com.tallalia.mygroup.live.xiaozhibo.audience.TCAudienceActivity
import com.tallalia.mygroup.mvp.contract.LiveListContract
import com.tallalia.mygroup.mvp.model.bean.CurrentAndHistoryLiveListBean
import com.tallalia.mygroup.mvp.model.bean.PullBean
import com.tallalia.mygroup.mvp.presenter.LiveListPresenter
import com.tallalia.mygroup.ui.activity.circle.CreateLiveTopicActivity
import com.tallalia.mygroup.ui.activity.circle.TopicDetailActivity
import com.tallalia.mygroup.ui.adapter.LiveHistoryListAdapter
import com.tallalia.mygroup.ui.adapter.LiveListAdapter
import com.tallalia.mygroup.utils.showToast
import com.orhanobut.logger.Logger

class LiveListFragment : BaseFragment(), LiveListContract.View, View.OnClickListener {

    /**
     * Backing list for mAdapter; the adapter keeps this same instance, so loadData edits it in
     * place rather than replacing it.
     */
    private var itemList: ArrayList<CurrentAndHistoryLiveListBean.DataBean.NowDataBean.ListBean> = arrayListOf()
    /**
     * Backing list for mHistoryAdapter, edited in place for the same reason as itemList.
     */
    private var historyList: ArrayList<CurrentAndHistoryLiveListBean.DataBean.HistoryDataBean.ListBean> = arrayListOf()
    private val mPresenter: LiveListPresenter by lazy { LiveListPresenter() }
    private val mAdapter: LiveListAdapter by lazy { LiveListAdapter(itemList, R.layout.item_live) }
    private val mHistoryAdapter: LiveHistoryListAdapter by lazy { LiveHistoryListAdapter(historyList, R.layout.item_live) }
    /**
     * Read by showLoading: the refresh spinner is shown only while this is true.
     */
    private var isRefresh = true
    /**
     * Reset to 1 by the refresh listener and by onActivityResult.
     */
    private var page = 1

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_live_list
    }

    /**
     * Both grids are set up the same way, and the spinner starts visible so progress shows before
     * the first data arrives.
     */
    override fun initView() {
        mPresenter.attachView(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            isRefreshing = true
            setOnRefreshListener(mRefreshListener)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(activity, 2)
            adapter = mAdapter
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(GridSpacingItemDecoration(2, 0, false))
        }
        mAdapter.apply {
            // Binding must come before setEmptyView, since the library inflates the empty layout
            // against the bound RecyclerView.
            bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
            //                设置条目点击监听
            onItemClickListener = mOnItemClickListener
            //                如果想在列表为空时中央显示加载错误、空数据等自定义布局，可以这样写
            setEmptyView(R.layout.empty_data_top)
        }

        requireView().findViewById<RecyclerView>(R.id.rcv_history).apply {
            layoutManager = GridLayoutManager(activity, 2)
            adapter = mHistoryAdapter
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(GridSpacingItemDecoration(2, 0, false))
        }
        mHistoryAdapter.apply {
            bindToRecyclerView(requireView().findViewById(R.id.rcv_history))
            //设置条目点击监听
            onItemClickListener = mHistoryOnItemClickListener
            //如果想在列表为空时中央显示加载错误、空数据等自定义布局，可以这样写
            setEmptyView(R.layout.empty_data_top)
        }
    }

    /**
     * Starts the first fetch; until data reaches loadData both lists stay empty and show the empty
     * layout.
     */
    override fun lazyLoad() {
        mPresenter.request()
    }

    override fun showLoading() {
        // Follows isRefresh, which starts true and is set true again by the refresh listener and
        // after the player returns.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = isRefresh
    }

    override fun hideLoading() {
        // The view may already be gone when this is called, so a null view is skipped instead of
        // throwing as requireView would.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // Also ends the load-more state on the current-lives adapter; the history adapter is left
        // unchanged.
        mAdapter.loadMoreFail()
    }

    /**
     * Both lists are replaced, not appended: 3 current rooms followed by a response with 1 leaves
     * exactly 1, and an empty response shows the empty layout.
     */
    override fun loadData(mBean: CurrentAndHistoryLiveListBean.DataBean) {
        itemList.clear()
        itemList.addAll(mBean.nowData.list)
        mAdapter.notifyDataSetChanged()
        historyList.clear()
        historyList.addAll(mBean.historyData.list)
        mHistoryAdapter.notifyDataSetChanged()
    }

    override fun loadPullData(mBean: PullBean.DataBean) {
        // The pull address is only logged; startLivePlay takes its URL from the list item instead.
        Logger.e("拉流地址: " + mBean.pull_url)
    }

    override fun loadMoreLivesData(mBean: CurrentAndHistoryLiveListBean.DataBean) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    /**
     * Opens the anchor screen; the user id is sent as a String and the avatar as a full URL built
     * from headimg.
     */
    private fun startPublish(userId: Int, name: String, groupname: String, headimg: String) {
        val intent = Intent(activity, TCCameraAnchorActivity::class.java)
        intent.putExtra("room_title", name)
        intent.putExtra("user_id", userId.toString())
        intent.putExtra("user_nick", groupname)
        intent.putExtra("user_headpic", "https://media.example/" + headimg)
        startActivity(intent)
    }

    /**
     * Request code for the audience screen, matched in onActivityResult to reload the lists.
     */
    val START_LIVE_PLAY: Int = 100

    private fun startLivePlay(item: CurrentAndHistoryLiveListBean.DataBean.NowDataBean.ListBean) {
        val intent = Intent(activity, TCAudienceActivity::class.java)
        intent.putExtra("pusher_id", item.user_id.toString())
        intent.putExtra("pusher_name", item.groupname)
        intent.putExtra("pusher_avatar", "https://media.example/" + item.headimg)
        // Counts and ids are sent as Strings through concatenation; for example, usernum 5 becomes
        // "5".
        intent.putExtra("member_count", "" + item.usernum)
        intent.putExtra("group_id", "" + item.room_id)
        intent.putExtra("timestamp", item.createtime_str)
        intent.putExtra("room_title", item.name)
        // heart_count is fixed at "10", and the same pull_url is sent under both pull_url and
        // play_url.
        intent.putExtra("heart_count", "10")
        intent.putExtra("pull_url", item.pull_url)
        intent.putExtra("play_type", true)
        intent.putExtra("play_url", item.pull_url)
        intent.putExtra("groupId", item.group_id)
        // Started for a result so that the lists reload when the viewer leaves the room.
        startActivityForResult(intent, START_LIVE_PLAY)
    }

    /**
     * 下拉刷新
     */
    private val mRefreshListener =
            SwipeRefreshLayout.OnRefreshListener {
                page = 1
                isRefresh = true
                // Load-more on the current-lives adapter is turned off while the refresh runs.
                mAdapter.setEnableLoadMore(false)
                mPresenter.request()
            }
    /**
     * 上拉加载
     */
    private val mRequestLoadMoreListener =
            BaseQuickAdapter.RequestLoadMoreListener {
                isRefresh = false
                page++
                mPresenter.request()
            }
    /**
     * 点击
     */
    private val mOnItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter: BaseQuickAdapter<Any?, BaseViewHolder?>?, view: View?, position: Int ->
                if (itemList[position].isanchor == 1) {
                    // Items whose isanchor equals 1 open the anchor screen with the item's own
                    // fields; all other items go to the audience screen.
                    startPublish(itemList[position].user_id, itemList[position].name, itemList[position].groupname, itemList[position].headimg)
                } else {
                    // The pull-URL request and the player launch run back to back, and the player
                    // does not wait for loadPullData.
                    mPresenter.getPullUrl(itemList[position].room_id)
                    startLivePlay(itemList[position])
                }
            }
    private val mHistoryOnItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter: BaseQuickAdapter<Any?, BaseViewHolder?>?, view: View?, position: Int ->
                if (historyList[position].is_add_topic == 1) {
                    // is_add_topic is checked first, so an item with a topic opens it even when
                    // master_or_admin is also 1; message_id is converted to Int for the extra.
                    startActivity(Intent(activity, TopicDetailActivity::class.java).putExtra("message_id", historyList[position].message_id.toInt()))
                } else if (historyList[position].master_or_admin == 1) {
                    // Request code 199 is matched in onActivityResult, which reloads the lists
                    // when topic creation returns.
                    startActivityForResult(Intent(activity, CreateLiveTopicActivity::class.java)
                            .putExtra("group_live_id", historyList[position].glid)
                            .putExtra("group_id", historyList[position].group_id)
                            , 199)
                } else {
                    // Reached when the item has no topic and master_or_admin is not 1.
                    showToast("暂未发布话题")
                }
            }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here ends the presenter's reference to this view once the fragment is
        // destroyed.
        mPresenter.detachView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Reloads whatever the resultCode is; request code 100 repeats the pull-to-refresh
            // steps.
            if (START_LIVE_PLAY == requestCode) {
                page = 1
                isRefresh = true
                mAdapter.setEnableLoadMore(false)
                mPresenter.request()
            } else if (requestCode == 199) {
                // Unlike the player case, isRefresh is left unchanged here, so the spinner follows
                // the last value it held.
                page = 1
                mPresenter.request()
            }
        } catch (e: Exception) {
            // Any exception thrown while starting the reload is printed and not rethrown.
            e.printStackTrace()
        }
    }
}
