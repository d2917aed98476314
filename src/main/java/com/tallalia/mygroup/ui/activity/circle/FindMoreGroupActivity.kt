/*
 * Lists groups fetched page by page through FindMoreGroupPresenter in a swipe-to-refresh
 * RecyclerView, and lets the user pick a location that is passed back to the presenter. Every full
 * reload (start, resume, pull-to-refresh, location change) sets isRefresh, resets page to 1 and
 * turns load-more off. loadData then either replaces the list or appends a page and advances page.
 * The presenter callbacks read isRefresh to choose between replacing and appending, and between
 * the spinner and the footer. Tapping an item opens a screen chosen by its gmstate.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.event.RefreshGMStateEvent
import com.tallalia.mygroup.mvp.contract.FindMoreGroupContract
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.model.bean.VicinalGroupsBean
import com.tallalia.mygroup.mvp.presenter.FindMoreGroupPresenter
import com.tallalia.mygroup.ui.activity.group.NewGroupDetailActivity
import com.tallalia.mygroup.ui.adapter.FindMoreGroupAdapter
import com.tallalia.mygroup.utils.showToast
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_more_group.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FindMoreGroupActivity : BaseActivity(), View.OnClickListener, FindMoreGroupContract.View {

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_more_group
    }

    /**
     * Backs the adapter directly, so clearing and refilling it in loadData changes what the
     * adapter shows before notifyDataSetChanged.
     */
    private var itemList = ArrayList<VicinalGroupsBean.DataBean.ListBean>()

    /**
     * Holds only the latest load-more page, which addData appends to the adapter's data.
     */
    private var addMoreList = ArrayList<VicinalGroupsBean.DataBean.ListBean>()

    private val mPresenter by lazy { FindMoreGroupPresenter() }

    private val mAdapter by lazy { FindMoreGroupAdapter(itemList, R.layout.item_label) }
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }

    private var address = ""

    private var latitude = ""

    private var longitude = ""

    /**
     * True for a full reload, false for load-more. It is set before each request and read by the
     * view callbacks when the response or error arrives.
     */
    private var isRefresh: Boolean = true
    /**
     * Last page shown, back to 1 after any full reload.
     */
    private var page = 1


    override fun initData() {
        // Shows the spinner before start issues the first request.
        swipeRefreshLayout.isRefreshing = true

        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.run {
            layoutManager = linearLayoutManager
            adapter = mAdapter
            itemAnimator = DefaultItemAnimator()
        }

        mAdapter.run {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            setOnItemClickListener(this@FindMoreGroupActivity.onItemClickListener)
            setEmptyView(R.layout.empty_data)
        }
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        iv_same.setOnClickListener(this)
        iv_new.setOnClickListener(this)
        tv_join.setOnClickListener(this)

        tv_join.text = intent.getStringExtra("name") ?: ""
    }

    override fun start() {
        mPresenter.attachView(this)
        mPresenter.request(1)
    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more is switched off while page 1 reloads. hideLoading or showError switches it
        // back on.
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(page)
    }

    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Stops the pull spinner so only the adapter's load-more footer shows progress.
        swipeRefreshLayout.isRefreshing = false
        // The page counts up only once the page arrives: the first load-more asks for page 2, and
        // a failed page's retry asks it again.
        mPresenter.request(page + 1)

    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->

        if (itemList.size != 0) {
            // State 2 opens NewGroupDetailActivity. -1, 0 and any other value open WebViewActivity
            // with type 12. Every branch passes the group_id.
            when(itemList[position].gmstate){
                -1 ->{
                    startActivity(Intent(this, WebViewActivity::class.java)
                            .putExtra("type", 12)
                            .putExtra("groupId", itemList[position].group_id))
                }
                0 ->{
                    startActivity(Intent(this, WebViewActivity::class.java)
                            .putExtra("type", 12)
                            .putExtra("groupId", itemList[position].group_id))
                }
                2 ->{
                    startActivity(Intent(this, NewGroupDetailActivity::class.java)
                            .putExtra("groupId", itemList[position].group_id))
                }
                else -> {
                    startActivity(Intent(this, WebViewActivity::class.java)
                            .putExtra("type", 12)
                            .putExtra("groupId", itemList[position].group_id))
                }
            }


        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.iv_same -> {
                startActivity(Intent(this, FindMoreSameGroupActivity::class.java))
            }
            R.id.iv_new -> {
                startActivity(Intent(this, FindMoreNewGroupActivity::class.java))
            }
            R.id.tv_join -> {
                // Location access is requested before opening GroupLocationActivity with the last
                // chosen coordinates, which are empty strings until a location is picked. Its
                // result comes back through onActivityResult.
                RxPermissions(this)
                        .request(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe({ isGranted ->
                            if (isGranted) {
                                startActivityForResult(Intent(this, GroupLocationActivity::class.java)
                                        .putExtra("lat",latitude)
                                        .putExtra("lng",longitude),2)


                            } else {
                                showToast("暂未授权")
                            }
                        }, {
                            Logger.e("onError :", it.toString())
                        })

            }
        }


    }

    override fun showLoading() {
        // The spinner shows only for full reloads, since load-more progress is shown by the
        // adapter footer.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false

        if (isRefresh) {
            // Undoes the disable done when the reload started.
            mAdapter?.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed reload turns load-more back on. A failed load-more puts the footer in its fail
        // state, and page stays unchanged.
        mAdapter?.run { if (isRefresh) setEnableLoadMore(true) else loadMoreFail() }
    }

    /**
     * Called once the presenter has handled the chosen location, then reloads from page 1.
     */
    override fun loadCurrentLocationInfo(mBean: BaseBean) {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(page)
    }

    override fun loadData(mBean: VicinalGroupsBean.DataBean) {

        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
            // For example, after page 1 a load-more asks for 2. When page 2 arrives, page becomes
            // 2 and the next load-more asks for 3.
            page++
        }


        mAdapter.run {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                addMoreList?.run { mAdapter.addData(this) }

            }
        }



        mAdapter.run {
            if (!mBean.isHas_more) {
                // No more pages, so load-more ends. Passing isRefresh hides the end footer when
                // the first page is also the last.
                mAdapter.loadMoreEnd(isRefresh)

            } else {
                // More pages exist, so the footer resets and the next scroll to the end triggers
                // load-more again.
                mAdapter.loadMoreComplete()
            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshGMStateEvent(event: RefreshGMStateEvent) {

    }

    override fun onResume() {
        super.onResume()
        // Reloads page 1 each time the screen comes to the front. On first open this follows the
        // request already made in start.
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(page)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checks the result code, not the request code, so any screen started for a result that
        // returns 2 is handled here.
        if (resultCode == 2){
            address = data?.getStringExtra("address")?:""
            // The coordinates are kept as strings of the returned doubles, -1.0 when an extra is
            // absent. They are sent to the presenter and reused on the next GroupLocationActivity
            // launch.
            latitude = data?.getDoubleExtra("latitude", -1.0).toString()
            longitude = data?.getDoubleExtra("longtitude", -1.0).toString()
            tv_join?.run { this.text = address }
            mPresenter.setCurrentLocation(latitude,longitude)
        }

    }

}
