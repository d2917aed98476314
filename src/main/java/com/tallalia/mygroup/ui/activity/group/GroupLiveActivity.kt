/*
 * Shows a group's live broadcasts as a paged list with pull to refresh and load more, backed by
 * GroupMessagesPresenter, which answers through the View methods here. start reads groupId from
 * the intent and asks for page 1. Each answer lands in loadGroupLives, where the isRefresh flag,
 * set by whichever path sent the request, decides whether the page replaces itemList or is
 * appended. Tapping a row checks for a topic, opens the anchor screen or opens the audience
 * screen, depending on the row's state. Deletions, activity results and EventBus events remove a
 * row, change one row's state or reload page 1.
 */
package com.tallalia.mygroup.ui.activity.group

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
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
import com.tallalia.mygroup.ui.activity.circle.CreateLiveTopicActivity
import com.tallalia.mygroup.ui.activity.circle.GroupLiveSignedListActivity
import com.tallalia.mygroup.ui.activity.circle.TopicDetailActivity
import com.tallalia.mygroup.ui.adapter.GroupMessages_LiveAdapter
import com.tallalia.mygroup.utils.showToast
import com.tallalia.mygroup.widget.iosdialog.ActionSheetDialog
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.activity_event.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupLiveActivity : BaseActivity(), GroupMessagesContract.View, View.OnClickListener {

    /**
     * Handed to the adapter and indexed by adapter position in the click handlers; loadGroupLives
     * clears and refills this list and then only notifies the adapter.
     */
    var itemList = ArrayList<GroupLivesBean.DataBean.ListBean>()      //数据集合
    /**
     * Stays -1 when the intent carries no groupId; the activity-created event reloads only when it
     * is not -1.
     */
    private var groupId = -1
    private var groupname: String = ""
    private val mPresenter by lazy {
        GroupMessagesPresenter()
    }

    private val mAdapter by lazy {
        GroupMessages_LiveAdapter(itemList, R.layout.item_groupmessage_live)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_event
    }

    override fun initData() {
        // Paired with detachView in onDestroy.
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        tv_title.text = "直播"
    }

    override fun initView() {
        // The spinner is on from the start because the first request is a refresh.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.apply {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@GroupLiveActivity.onItemClickListener
            onItemChildClickListener = this@GroupLiveActivity.onItemChildClickListener
            setEmptyView(R.layout.empty_data_top)
            setHeaderAndEmpty(true)   //有Header时也可以显示emptyView
        }
    }

    override fun start() {
        // Missing extras give -1 and an empty name; page 1 is asked while isRefresh is still true,
        // so its answer replaces the list.
        groupId = intent?.getIntExtra("groupId", -1) ?: -1
        groupname = intent?.getStringExtra("groupName") ?: ""
        mPresenter.groupLives(groupId,1)
    }

    /**
     * Set by the path that sends a request and read when the answer or error arrives: true means
     * page 1 replaces the list, false means the page is appended.
     */
    private var isRefresh = true
    /**
     * Last page shown; it advances only in loadGroupLives after a successful load more, and every
     * reload resets it to 1.
     */
    private var page = 1
    //状态指示view
    override fun showLoading() {
        // The spinner shows only for refresh requests, so a load more does not bring up the pull
        // indicator.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            // Refresh paths turn load more off before asking, so it is turned back on once the
            // request ends.
            mAdapter.setEnableLoadMore(true)
        }
    }

    //请求失败
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        mAdapter.run {
            if (isRefresh) {
                setEnableLoadMore(true)
            } else {
                // Marks the load-more footer as failed so the user can retry.
                loadMoreFail()
            }
        }
    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false) //这里的作用是防止下拉刷新的时候还可以上拉加载
        page = 1
        mPresenter.groupLives(groupId,1)
    }

    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Stops the pull spinner so only the load-more footer shows progress.
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        // The page counts up only once the page arrives, so a failed page's retry asks it again.
        mPresenter.groupLives(groupId,page + 1)
    }

    //列表加载更多(追加数据在下面，像朋友圈那样)
    private var addMoreList = ArrayList<GroupLivesBean.DataBean.ListBean>()
    /**
     * Example: page 1 is shown with has_more true; the user scrolls, page 2 arrives with isRefresh
     * false, its rows are appended and page becomes 2. If that answer says has_more false, the
     * footer moves to its end state.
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
        mAdapter.run {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                addData(addMoreList)   //在这里将addMoreList加到mAdapter的data中
            }
            if (!mBean.isHas_more) {
                // The argument is true only after a refresh, so a first page that is also the last
                // is told apart from the end reached by scrolling.
                loadMoreEnd(isRefresh)
            } else {
                loadMoreComplete()
            }
        }
    }

    override fun loadData(mBean: GroupMessagesBean.DataBean) {
    }

    override fun loadUserIntroList(mBean: GroupMemberListBean) {
    }

    override fun loadEventMessage(data: BaseBean, position: Int) {
        try {
            // An index outside the list throws, and the exception goes to CrashReport instead of
            // ending the screen.
            itemList.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            mAdapter.notifyDataSetChanged()
        } catch (e: java.lang.Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    override fun loadUserMessage(data: BaseBean) {
        val msg = data.msg
        showToast(msg)
        try {
            // After the message, the list reloads from page 1 the same way a pull to refresh does.
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.groupLives(groupId,1)
        } catch (e: java.lang.Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    override fun loadTopInfo(data: BaseBean) {
    }

    //adapter的点击事件
    private val onItemClickListener: BaseQuickAdapter.OnItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (itemList.size == 0)
                // Guards the empty list before indexing by position.
                return@OnItemClickListener
            // State 3 asks the presenter whether a topic exists, and the answer comes back through
            // loadIsTopicDetail. State 2 opens a live screen, and any other state does nothing.
            if (itemList[position].state == 3) {
                mPresenter.isTopicDetail(itemList[position].glid, itemList[position].group_id)
            } else if (itemList[position].state == 2) {
                // isanchor 1 opens the anchor screen. Otherwise the row is copied into a
                // LiveListBean item for the audience screen, with a fixed prefix put before
                // headimg.
                if (itemList[position]!!.isanchor == 1) {
                    startPublish(itemList[position]!!.user_id, itemList[position]!!.name, itemList[position]!!.groupname, itemList[position]!!.headimg,itemList[position]!!.shareurl)
                } else {
                    val objBean = LiveListBean.DataBean.ListBean()
                    objBean.headimg = "https://media.example/" + itemList[position]!!.headimg
                    objBean.name = itemList[position]!!.name
                    objBean.room_id = itemList[position]!!.room_id
                    objBean.pull_url = itemList[position]!!.pull_url
                    objBean.groupname = itemList[position]!!.groupname
                    objBean.createtime = itemList[position]!!.createtime
                    objBean.user_id = itemList[position]!!.user_id
                    objBean.group_id = itemList[position]!!.group_id
                    startLivePlay(objBean)
                }
            }
        }

    //adapter子控件的点击事件
    private val onItemChildClickListener: BaseQuickAdapter.OnItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.tv_signed_list -> {
                    startActivity(Intent(this, GroupLiveSignedListActivity::class.java).putExtra("glid", itemList[position].glid))
                }
                R.id.tv_del_live -> {
                    // The delete request goes out only when the sheet item is chosen; the row
                    // index goes with it so delHistoryLiveSuccess removes the same index.
                    ActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("删除此条直播历史", ActionSheetDialog.SheetItemColor.Red,
                            ActionSheetDialog.OnSheetItemClickListener { which ->
                                mPresenter.deleteHistoryLive(itemList[position].glid,itemList[position].group_id,position)
                            }).show()
                }
            }
        }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
        }
    }

    override fun loadIsTopicDetail(mBean: IsTopicDetailBean.DataBean) {
        // is_have 1 opens the existing topic. Otherwise only a master or admin may create one,
        // started with request code 199, and everyone else gets a toast.
        if(mBean.is_have==1){
            startActivity(Intent(this, TopicDetailActivity::class.java).putExtra("message_id",mBean.message_id))
        }else{
            if(mBean.master_or_admin==1){
                startActivityForResult(Intent(this@GroupLiveActivity, CreateLiveTopicActivity::class.java).putExtra("group_live_id",mBean.message_id).putExtra("group_id",groupId), 199)
            }else{
                showToast("暂未发布话题")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result code of 199 from a started screen reloads page 1 and resets page and load more
        // as a pull to refresh does.
        when (resultCode) {
            199 -> {
                isRefresh = true
                mAdapter.setEnableLoadMore(false) //这里的作用是防止下拉刷新的时候还可以上拉加载
                page = 1
                mPresenter.groupLives(groupId,1)
            }
        }
    }

    //跳转到直播观众页面
    private fun startLivePlay(item: LiveListBean.DataBean.ListBean) {
        val intent = Intent(this, TCAudienceActivity::class.java)
        // The extras are filled from the item; group_id carries room_id, while groupId carries the
        // group id.
        intent.putExtra("pusher_id", item.user_id.toString())
        intent.putExtra("pusher_name", item.groupname)
        intent.putExtra("pusher_avatar", item.headimg)
        intent.putExtra("member_count", "" + item.usernum)
        intent.putExtra("group_id", "" + item.room_id)
        intent.putExtra("timestamp", item.createtime_str)
        intent.putExtra("room_title", item.name)
        intent.putExtra("heart_count", "10")
        intent.putExtra("pull_url", item.pull_url)
        intent.putExtra("play_type", true)
        intent.putExtra("play_url", item.pull_url)
        intent.putExtra("groupId", item.group_id)
        startActivity(intent)
    }

    //主播开播
    private fun startPublish(userId: Int, name: String, groupname: String, headimg: String,shareurl: String) {
        val intent = Intent(this, TCCameraAnchorActivity::class.java)
        intent.putExtra("room_title", name)
        intent.putExtra("user_id", userId.toString())
        intent.putExtra("user_nick", groupname)
        // headimg gets the same fixed prefix the audience path uses.
        intent.putExtra("user_headpic", "https://media.example/" + headimg)
        intent.putExtra("shareUrl", shareurl)
        startActivity(intent)
    }

    override fun delSuccess(position: Int) {
        // position is the index handed back by the presenter; the full notify after the removal
        // redraws rows whose positions shifted.
        itemList.removeAt(position)
        mAdapter.notifyItemRemoved(position)
        mAdapter.notifyDataSetChanged()
    }

    override fun delHistoryLiveSuccess(position: Int) {
        itemList.removeAt(position)
        mAdapter.notifyItemRemoved(position)
        mAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMainStateEvent(event: PaySuccessAndRefreshGroupDetailEvent) {
        try {
            val position = event.position
            val state = event.state
            // Only the state of the row at event.position changes and only that row redraws; an
            // index outside the list throws, and the exception is dropped.
            itemList[position].state = state
            mAdapter.notifyItemChanged(position)
        }catch (e: Exception) {
        }
    }

    /**
     * EventBus 接收活动创建成功后的刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun activityCreateSuccessAndRefreshGroupDetailEvent(event: ActivityCreateSuccessAndRefreshGroupDetailEvent) {
        // Runs only after start has read a real groupId.
        if (groupId != -1) {
            // With isRefresh true, page 1 from this request replaces the list, as a pull to
            // refresh does.
            isRefresh = true
            swipeRefreshLayout.isRefreshing = false
            page = 1
            mPresenter.groupLives(groupId,1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initData.
        mPresenter.detachView()
    }

}
