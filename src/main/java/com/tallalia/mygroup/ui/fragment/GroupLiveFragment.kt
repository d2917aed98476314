/*
 * Shows a group's live broadcasts in a pull-to-refresh, paged list with a header of member avatars
 * and links, and sends taps on a broadcast to the anchor camera screen, the audience player, a
 * signed-list screen or a delete sheet. The fragment is the view for GroupMessagesPresenter: it
 * asks for pages and intro lists, and the presenter answers through loadGroupLives,
 * loadUserIntroList, the loading and error hooks and delHistoryLiveSuccess. The shared isRefresh
 * flag decides whether an arriving page replaces itemList or is appended to it, and page counts
 * the pages loaded so far. EventBus handlers update one item's state or reload page 1. The header
 * views that lazyLoad shows or hides are looked up in initView.
 */
package com.tallalia.mygroup.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseFragment
import com.tallalia.mygroup.event.ActivityCreateSuccessAndRefreshGroupDetailEvent
import com.tallalia.mygroup.event.PaySuccessAndRefreshGroupDetailEvent
import com.tallalia.mygroup.live.xiaozhibo.anchor.TCCameraAnchorActivity
import com.tallalia.mygroup.live.xiaozhibo.audience.TCAudienceActivity
import com.tallalia.mygroup.mvp.contract.GroupMessagesContract
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.model.bean.GroupLivesBean
import com.tallalia.mygroup.mvp.model.bean.GroupMemberListBean
import com.tallalia.mygroup.mvp.model.bean.GroupMessagesBean
import com.tallalia.mygroup.mvp.model.bean.IsTopicDetailBean
import com.tallalia.mygroup.mvp.model.bean.LiveListBean
import com.tallalia.mygroup.mvp.presenter.GroupMessagesPresenter
import com.tallalia.mygroup.ui.activity.circle.ExtendGroupActivity
import com.tallalia.mygroup.ui.activity.circle.GroupLiveSignedListActivity
import com.tallalia.mygroup.ui.activity.circle.IntroListActivity
import com.tallalia.mygroup.ui.adapter.GroupMessages_LiveAdapter
import com.tallalia.mygroup.utils.showToast
import com.tallalia.mygroup.widget.PileAvertView
import com.tallalia.mygroup.widget.iosdialog.ActionSheetDialog
import com.tencent.bugly.crashreport.CrashReport

import kotlinx.android.synthetic.main.fragment_event.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupLiveFragment : BaseFragment(), GroupMessagesContract.View, View.OnClickListener {


    override fun attachLayoutRes(): Int = R.layout.fragment_event
    private var pileAvertView: PileAvertView? = null
    private var ll_top: LinearLayout? = null
    private var ll_extend_group: LinearLayout? = null
    private var tvSignedList: TextView? = null
    /**
     * Backing list handed to the adapter below, so it is changed in place and the adapter is then
     * notified; replacing the object would detach it from the adapter.
     */
    internal var itemList = ArrayList<GroupLivesBean.DataBean.ListBean>()
    /**
     * Holds only the most recently loaded page, so addData appends just that page and not the
     * whole list.
     */
    private val addMoreList = ArrayList<GroupLivesBean.DataBean.ListBean>()
    /**
     * Stays -1 until lazyLoad reads the arguments; the create-success event handler checks for it
     * before reloading.
     */
    private var groupId = -1
    private var group_level = -1
    private var isintro = 0
    private var isMaster = 0
    private var set_extend_public = 0
    private var groupname = ""
    private var set_member_intro_public = 0
    internal val mPresenter: GroupMessagesPresenter by lazy { GroupMessagesPresenter() }
    private val mAdapter by lazy {
        GroupMessages_LiveAdapter(itemList, R.layout.item_groupmessage_live)
    }
    override fun initView() {

        // Inflated with no parent and added as the adapter header only after the adapter is set
        // up.
        val headerView = View.inflate(activity, R.layout.header_groupdetail, null)
        ll_top = headerView.findViewById(R.id.ll_top);
        ll_extend_group = headerView.findViewById(R.id.ll_extend_group);
        pileAvertView = headerView.findViewById(R.id.pileAvertView);
        tvSignedList = headerView.findViewById(R.id.tv_signed_list);


        // Attached before any presenter call, because the pull-to-refresh and load-more listeners
        // and lazyLoad all go through mPresenter.
        mPresenter.attachView(this)

        ll_top?.setOnClickListener(this)
        ll_extend_group?.setOnClickListener(this)
        tvSignedList?.setOnClickListener(this)
        //刷新不能少
        swipeRefreshLayout.apply {
            // The spinner shows at once; isRefresh starts true, so showLoading keeps it on and
            // hideLoading clears it when the first page ends.
            isRefreshing = true
            setOnRefreshListener(onRefreshListener)
        }
        recyclerView.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
            itemAnimator = DefaultItemAnimator()
        }
        mAdapter.apply {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            setOnItemClickListener(this@GroupLiveFragment.onItemClickListener)
            onItemChildClickListener = this@GroupLiveFragment.onItemChildClickListener
            setEmptyView(R.layout.empty_data_top)
            // Keeps the header on screen together with the empty view when there are no
            // broadcasts.
            setHeaderAndEmpty(true)
        }

        mAdapter.addHeaderView(headerView);

    }

    /**
     * 懒加载
     */
    override fun lazyLoad() {
        // Bundle.getInt returns 0 for a missing key, so the -1 fallbacks apply only when arguments
        // itself is null; a bundle without groupId gives 0, not -1.
        groupId = arguments?.getInt("groupId") ?: -1
        isintro = arguments?.getInt("isintro") ?: 0
        isMaster = arguments?.getInt("isMaster") ?: 0
        group_level = arguments?.getInt("group_level") ?: -1
        set_extend_public = arguments?.getInt("set_extend_public") ?: 0
        groupname = arguments?.getString("groupname") ?: ""
        mPresenter.groupLives(groupId, 1)
        //默认成员不公开
        set_member_intro_public = arguments?.getInt("set_member_intro_public") ?: 0
        // The avatar header and its links appear only when the value is 1; any other value,
        // including the missing-key 0, hides both rows.
        if (set_member_intro_public === 1) {
            ll_top?.visibility = View.VISIBLE
            //group_level 为 3 时不显示扩圈，否则显示扩圈
            if (group_level == 3) {
                ll_extend_group?.visibility = View.GONE
            } else {
                ll_extend_group?.visibility = View.VISIBLE
            }


            mPresenter.getUserIntroList(groupId, 1)
        } else {
            ll_top?.visibility = View.GONE
            ll_extend_group?.visibility = View.GONE
        }
    }

    private var isRefresh = true
    private var page = 1
    /**
     * Load-more is turned off while page 1 reloads, so a pull-up cannot append onto a list that is
     * about to be replaced; hideLoading or showError turns it back on.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.groupLives(groupId, 1)

        if (set_member_intro_public === 1) {
            mPresenter.getUserIntroList(groupId, 1)
        }
    }

    override fun showLoading() {
        // During a load-more isRefresh is false, so the pull spinner stays hidden and only the
        // adapter's footer shows progress.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // Re-enables the load-more that the refresh listener turned off; after a load-more the
        // adapter's own footer state is left as is.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            // Marks the footer as failed so that the next pull-up retries; page was not increased,
            // so the retry asks for the same page.
            mAdapter.loadMoreFail()
        }
    }

    override fun loadData(mBean: GroupMessagesBean.DataBean) {


    }

    /**
     * Keeps indices 0 to 3, so at most four avatars: a group of 10 members yields 4 URLs, and one
     * of 2 yields 2.
     */
    override fun loadUserIntroList(mBean: GroupMemberListBean) {
        val imgUrls = ArrayList<String>()
        imgUrls.clear()
        for ((k, item) in mBean.data.list.withIndex()) {
            if (k <= 3) {
                imgUrls.add("https://img.example/" + "${item.avatar}")
            }
        }


        pileAvertView?.setAvertImages(imgUrls);
    }

    /**
     * On refresh the page replaces itemList; otherwise it is staged in addMoreList and page goes
     * up by one, so after pages 1 and 2 page is 2 and the next load-more asks for 3.
     */
    override fun loadGroupLives(mBean: GroupLivesBean.DataBean) {
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
            page++
        }
        if (isRefresh)
            // A full refresh is needed because the list contents were swapped in place; addData
            // handles the append and its own notification.
            mAdapter.notifyDataSetChanged()
        else
            mAdapter.addData(addMoreList)

        if (!mBean.isHas_more)
            // When there are no more pages, passing isRefresh hides the end-of-list footer if the
            // list came from a refresh, and shows it after a load-more.
            mAdapter.loadMoreEnd(isRefresh)
        else
            mAdapter.loadMoreComplete()
    }


    /**
     * Removes the row at the given position; an out-of-range position or another failure is sent
     * to Bugly with postCatchedException instead of being thrown.
     */
    override fun loadEventMessage(data: BaseBean, position: Int) {
        try {
            itemList.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            mAdapter.notifyDataSetChanged()
        } catch (e: java.lang.Exception) {
            CrashReport.postCatchedException(e)
        }

    }

    /**
     * Shows the server message, then reloads page 1 the same way pull-to-refresh does, but without
     * reloading the intro list.
     */
    override fun loadUserMessage(data: BaseBean) {
        val msg = data.msg
        showToast(msg)
        try {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.groupLives(groupId, 1)
        } catch (e: java.lang.Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    override fun loadTopInfo(data: BaseBean) {

    }


    /**
     * Handles only the header rows; each opens a screen keyed by groupId, carrying the flags read
     * in lazyLoad.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_top -> {
                startActivity(
                    Intent(activity, IntroListActivity::class.java)
                        .putExtra("groupId", groupId).putExtra("isIntro", isintro)
                )
            }
            R.id.ll_extend_group -> {
                startActivity(
                    Intent(activity, ExtendGroupActivity::class.java)
                        .putExtra("isMaster", isMaster)
                        .putExtra("groupId", groupId).putExtra("groupName", groupname)
                        .putExtra("set_extend_public", set_extend_public)
                )
            }
        }
    }

    /**
     * 上拉加载
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Clearing isRefresh makes loadGroupLives append and showError call loadMoreFail. The page
        // counts up only once the page arrives, so after the first page the next call asks for
        // page 2, and a failed page's retry asks it again.
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        mPresenter.groupLives(groupId, page + 1)

    }

    /**
     * item 点击
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (itemList.size == 0) return@OnItemClickListener
        // State 3 shows a toast, state 2 opens the live, and any other state does nothing.
        if (itemList.get(position).state == 3) {
            showToast("该直播不能回放，下次记得参加哦~")
        } else if (itemList.get(position).state == 2) {
            // With isanchor equal to 1 the item opens the anchor camera screen; otherwise its
            // fields are copied into a LiveListBean for the audience screen.
            if (itemList.get(position).isanchor === 1) {
                startPublish(
                    itemList.get(position).user_id,
                    itemList.get(position).name,
                    itemList.get(position).groupname,
                    itemList.get(position).headimg,
                    itemList.get(position).shareurl
                )
            } else {
                val mlistanchorBean = LiveListBean.DataBean.ListBean()
                // The image host is prefixed here because startLivePlay passes headimg unchanged,
                // while startPublish adds the prefix itself.
                mlistanchorBean.headimg = "https://img.example/" + "${itemList[position].headimg}"
                mlistanchorBean.name = itemList[position].name
                mlistanchorBean.room_id = itemList[position].room_id
                mlistanchorBean.pull_url = itemList[position].pull_url
                mlistanchorBean.groupname = itemList[position].groupname
                mlistanchorBean.createtime = itemList[position].createtime
                mlistanchorBean.user_id = itemList[position].user_id

                // Fields not copied above, such as usernum and createtime_str, keep the new bean's
                // defaults when startLivePlay reads them.
                startLivePlay(mlistanchorBean)
            }
        }

    }

    private val onItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, v, position ->
            when (v?.id) {
                R.id.tv_signed_list -> {
                    startActivity(
                        Intent(
                            activity,
                            GroupLiveSignedListActivity::class.java
                        ).putExtra("glid", itemList[position].glid)
                    )
                }

                R.id.tv_del_live -> {
                    // The delete request is sent only after the sheet item is tapped; position
                    // goes along so that delHistoryLiveSuccess can remove the same row.
                    ActionSheetDialog(activity).builder().setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(
                            "删除此条直播历史",
                            ActionSheetDialog.SheetItemColor.Red,
                            ActionSheetDialog.OnSheetItemClickListener {
                                mPresenter.deleteHistoryLive(
                                    itemList[position].glid,
                                    itemList[position].group_id,
                                    position
                                )
                            })
                        .show()
                }

            }

        }

    /**
     * 跳转视频录制和发布界面
     */
    private fun startPublish(userId: Int, name: String, groupname: String, headimg: String, shareurl: String) {
        val intent = Intent(activity, TCCameraAnchorActivity::class.java)
        intent.putExtra("room_title", name)
        // The IDs are sent as strings; startLivePlay does the same with user_id and room_id.
        intent.putExtra("user_id", userId.toString())
        intent.putExtra("user_nick", groupname)
        intent.putExtra("user_headpic", "https://img.example/" + "${headimg}")
        intent.putExtra("shareUrl", shareurl) //分享地址
        startActivity(intent)
    }

    /**
     * 跳转视频播放界面
     */
    private fun startLivePlay(item: LiveListBean.DataBean.ListBean) {
        val intent = Intent(activity, TCAudienceActivity::class.java)
        intent.putExtra("pusher_id", item.user_id.toString())
        intent.putExtra("pusher_name", item.groupname)
        intent.putExtra("pusher_avatar", item.headimg)
        // group_id carries the broadcast's room_id, and heart_count is always the fixed string
        // "10".
        intent.putExtra("member_count", item.usernum.toString() + "")
        intent.putExtra("group_id", item.room_id.toString() + "")
        intent.putExtra("timestamp", item.createtime_str)
        intent.putExtra("room_title", item.name)
        intent.putExtra("heart_count", "10")
        intent.putExtra("pull_url", item.pull_url)
        intent.putExtra("play_type", true) //跳转过去是观看直播还是点播
        intent.putExtra("play_url", item.pull_url)
        startActivity(intent)
    }

    override fun delSuccess(position: Int) {
        itemList.removeAt(position)
        mAdapter.notifyItemRemoved(position)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Removes the row whose position was passed through deleteHistoryLive from the delete sheet.
     */
    override fun delHistoryLiveSuccess(position: Int) {
        itemList.removeAt(position)
        mAdapter.notifyItemRemoved(position)
        mAdapter.notifyDataSetChanged()
    }

    override fun loadIsTopicDetail(mBean: IsTopicDetailBean.DataBean) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMainStateEvent(event: PaySuccessAndRefreshGroupDetailEvent) {
        try {
            val position = event.position
            val state = event.state
            itemList.get(position).state = state
            // Adapter positions count the header rows, so with one header, item 0 is redrawn at
            // adapter position 1; a bad position is swallowed by the catch.
            mAdapter.notifyItemChanged(position + mAdapter.headerLayoutCount)
        } catch (e: Exception) {

        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun activityCreateSuccessAndRefreshGroupDetailEvent(event: ActivityCreateSuccessAndRefreshGroupDetailEvent) {
        // Nothing is loaded before lazyLoad has set a group id.
        if (groupId == -1) return

        // With isRefresh true, page 1 replaces the list rather than being appended to it.
        isRefresh = true
        swipeRefreshLayout.isRefreshing = false
        // Resets paging to match the page-1 request, so that the next load-more asks for page 2
        // again.
        page = 1
        mPresenter.groupLives(groupId, 1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view attached in initView once the fragment is destroyed.
        mPresenter.detachView()
    }
}
