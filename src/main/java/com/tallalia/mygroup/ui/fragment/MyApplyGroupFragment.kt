/*
 * Shows the user's group applications in a paged, pull-to-refresh list; the presenter fetches each
 * page and answers through the View callbacks. A refresh (pull-down, the first lazy load, or an
 * audit or payment event) goes back to page 1 and replaces the list, while load-more asks for the
 * next page and appends it. The isRefresh flag is set before every request, and showLoading,
 * hideLoading, showError and loadGroupData read it to decide how to handle the answer. The adapter
 * is built on itemList itself, so the list is changed in place rather than reassigned.
 */
package com.tallalia.mygroup.ui.fragment

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseLazyFragment
import com.tallalia.mygroup.event.AuditSuccessEvent
import com.tallalia.mygroup.event.PaySuccessAndRefreshEvent
import com.tallalia.mygroup.event.RefreshAuditRedPointEvent
import com.tallalia.mygroup.mvp.contract.MyApplyContract
import com.tallalia.mygroup.mvp.model.bean.MyApplyEventBean
import com.tallalia.mygroup.mvp.model.bean.MyApplyGroupBean
import com.tallalia.mygroup.mvp.presenter.MyApplyPresenter
import com.tallalia.mygroup.ui.activity.circle.PayActivity
import com.tallalia.mygroup.ui.activity.circle.ReplyApplyActivity
import com.tallalia.mygroup.ui.adapter.MyApplyGroupAdapter
import com.tallalia.mygroup.utils.DialogUtil
import com.tallalia.mygroup.utils.showToast
import com.tencent.bugly.crashreport.CrashReport
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyApplyGroupFragment : BaseLazyFragment(), MyApplyContract.View, View.OnClickListener {
    override fun useEventBus() = true

    override fun attachLayoutRes() = R.layout.fragment_audit

    /**
     * The adapter holds this same list instance, so refreshes clear and refill it; assigning a new
     * list would leave the adapter showing the old rows.
     */
    internal var itemList = arrayListOf<MyApplyGroupBean.DataBean.ListBean>()
    /**
     * Holds only the most recently loaded page, which is handed to addData to be appended.
     */
    private var addMoreList = arrayListOf<MyApplyGroupBean.DataBean.ListBean>()
    internal val mPresenter by lazy { MyApplyPresenter() }
    private val mAdapter by lazy { MyApplyGroupAdapter(itemList, R.layout.item_apply_group) }
    /**
     * True for a page-1 reload and false for load-more; it must be set before each request because
     * the callbacks read it when the answer comes back.
     */
    private var isRefresh = true
    private var page = 1//默认起始页


    /**
     * Load-more is switched off so scrolling can't ask for another page while page 1 reloads;
     * hideLoading or showError switches it back on.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.requestGroup(page)
    }
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout!!.isRefreshing = false//加载更多时去掉下拉刷新
        // The next page is asked, and the page number goes up only once it arrives, so a failed
        // page's retry asks it again.
        mPresenter.requestGroup(page + 1)
    }

    override
    fun initView() {
        mPresenter.attachView(this)
        val mSwipe = view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Shows the spinner up front for the first lazyLoad request.
        mSwipe!!.isRefreshing = true
        mSwipe.setOnRefreshListener(onRefreshListener)
        view!!.findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView)!!.itemAnimator = DefaultItemAnimator()
        mAdapter.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.recyclerView))
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, view!!.findViewById<RecyclerView>(R.id.recyclerView))
        mAdapter.onItemChildClickListener = onItemChildClickListener
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.setEmptyView(R.layout.empty_data)
        // Only a row with state 4 gets the delete confirmation; its position is carried to
        // loadDeleteInfo. Returning false leaves the long click unconsumed.
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            if (itemList[position].state == 4)
            DialogUtil.getConfirmDialog(activity!!, "删除当前记录", DialogInterface.OnClickListener { dialog, which ->
                mPresenter.deleteApplysUser(itemList[position].good_id, position)
            }).show()
            return@setOnItemLongClickListener false
        }
    }

    override
    fun lazyLoad() {
        // isRefresh still holds its initial true here, so this first page replaces the list.
        mPresenter.requestGroup(1)
    }

    override
    fun showLoading() {
        // During load-more isRefresh is false, so the pull-down spinner stays hidden.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.isRefreshing = isRefresh
    }

    override
    fun hideLoading() {
        if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!=null){
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        }
        // Only a refresh turns load-more back on here; after a load-more, loadGroupData settles
        // the footer with loadMoreComplete or loadMoreEnd.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    override
    fun showError(errorMsg: String) {
        showToast(this, errorMsg)
        // A failed refresh just re-enables load-more, while a failed load-more marks the footer
        // failed; retrying then asks for page + 1 again, since page did not move.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            mAdapter.loadMoreFail()
        }
    }

    override
    fun loadGroupData(mBean: MyApplyGroupBean.DataBean) {
        // The total is posted on every successful page, whether it came from a refresh or a
        // load-more.
        EventBus.getDefault().post(RefreshAuditRedPointEvent(mBean.total))
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list!!)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list!!)
            // For example, with page 1 shown, load-more asks for 2 and page becomes 2 here; the
            // next load-more asks for 3.
            page++
        }
        if (isRefresh) {
            // A refresh replaced the list contents in place, so the whole set is redrawn.
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.addData(addMoreList)
        }
        if (!mBean.isHas_more) {
            //第一页如果不够一页就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (itemList.isNotEmpty()) {
            // Rows with state 4 open nothing; any other row opens ReplyApplyActivity with that
            // row's fields.
            if (itemList[position].state != 4) {
                ReplyApplyActivity.actionStart(activity!!,itemList[position].groupname,itemList[position].headimg,itemList[position].user_id,itemList[position].group_id,itemList[position].state,itemList[position].price)
            }
        }
    }

    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
        when (view.id) {
            R.id.bt_type -> {
                // The pay button opens PayActivity with price2 as a text fee, type 2 and the row
                // position.
                startActivity(Intent(activity, PayActivity::class.java)
                        .putExtra("fee", itemList[position].price2.toString())
                        .putExtra("mode", itemList[position].mode)
                        .putExtra("good_id", itemList[position].good_id.toString())
                        .putExtra("position", position)
                        .putExtra("type", 2)
                        .putExtra("comeFrom", "我申请的"))
            }
        }
    }

    override
    fun loadDeleteInfo(mBean: String, position: Int) {
        try {
            // If the position is outside the list, removeAt throws; the exception is sent to
            // CrashReport instead of being thrown further.
            itemList.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            mAdapter.notifyItemChanged(position)
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    override
    fun loadEventData(mBean: MyApplyEventBean.DataBean) {

    }

    override fun onClick(v: View?) {
        when(v?.id) {

        }
    }

    override
    fun onDestroy() {
        super.onDestroy()
        // Detaches the view that initView attached to the presenter.
        mPresenter.detachView()
    }

    //审核回复后刷新审核列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun auditSuccessEvent(event: AuditSuccessEvent) {
        // Resets paging the same way as a pull-down refresh, so the first page reloads after an
        // audit reply.
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.requestGroup(page)
    }

    //支付成功后刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccess2FinishInfoEvent(event: PaySuccessAndRefreshEvent) {
        // Resets paging to page 1 in the same way after a successful payment.
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.requestGroup(page)
    }
}
