/*
 * Shows the user's purchased orders in a paged, pull-to-refresh list that MyBuyPresenter loads and
 * MyBuyAdapter renders. The refresh and load-more listeners set isRefresh before each request.
 * When the presenter calls back loadBuyInfo or showError, that flag decides whether the reply
 * replaces buyList or is appended to it. Taps on rows and on child views open detail screens, web
 * pages or dialogs. The dialogs' callbacks forward to the presenter, and its results either reload
 * the list or remove a row locally.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.mvp.contract.MyBuyContract
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.model.bean.MyBuyed
import com.tallalia.mygroup.mvp.presenter.MyBuyPresenter
import com.tallalia.mygroup.ui.activity.group.NewGroupDetailActivity
import com.tallalia.mygroup.ui.adapter.MyBuyAdapter
import com.tallalia.mygroup.utils.showToast
import com.tallalia.mygroup.widget.commentwidget.DeleteOrderDialog
import com.tallalia.mygroup.widget.commentwidget.TicketsDetailsCDialog
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_my_buy.*

/**
 *  我的购物
 */
class MyBuyActivity : BaseActivity(), View.OnClickListener, MyBuyContract.View, TicketsDetailsCDialog.ActionCallBack, DeleteOrderDialog.GiveActionCallBack {

    // The adapter is built on this list object, so every click position below indexes buyList
    // directly.
    private var buyList = ArrayList<MyBuyed.DataBean.ListBean>()
    // Holds only the most recent appended page before it is passed to addData, and is cleared on
    // each append.
    private var addMoreList = ArrayList<MyBuyed.DataBean.ListBean>()
    private val mMyBuyAdapter: MyBuyAdapter by lazy {
        MyBuyAdapter(buyList, R.layout.item_my_buy)
    }

    private val mPresenter: MyBuyPresenter by lazy {
        MyBuyPresenter()
    }

    // Starts true, so the first load in initData is handled as a refresh that replaces the list.
    private var isRefresh = true

    // The number of the last page merged into the list; refresh resets it to 1, and load-more asks
    // for page + 1.
    private var page = 1

    override fun start() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish ->
                finish()
        }
    }

    override fun showLoading() {
        // The spinner shows only for refresh requests; load-more progress shows in the adapter's
        // footer instead.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.isRefreshing = false
        }
        // Load-more is switched off when a refresh starts, so it is switched back on here once
        // that refresh finishes.
        if (isRefresh) {
            mMyBuyAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        errorMsg.showToast()
        // A failed refresh re-enables load-more, while a failed append marks the footer as failed
        // so the user can tap to retry.
        if (isRefresh) {
            mMyBuyAdapter.setEnableLoadMore(true)
        } else {
            mMyBuyAdapter.loadMoreFail()
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_my_buy
    }

    // Example with a page size of 5: after the first load, page is 1 and load-more requests page
    // 2. When those five items arrive, page becomes 2 and they are appended, so the next request
    // is for page 3.
    override fun loadBuyInfo(mBean: MyBuyed) {
        if (isRefresh) {
            buyList.clear()
            buyList.addAll(mBean.data.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.data.list)
            page++
        }
        if (isRefresh) {
            mMyBuyAdapter.notifyDataSetChanged()
        } else {
            mMyBuyAdapter.addData(addMoreList)
        }

        // Passing isRefresh as the gone flag hides the end footer when a refresh has no further
        // pages, and shows it after the last appended page.
        if (!mBean.data.isHas_more) {
            mMyBuyAdapter.loadMoreEnd(isRefresh)
        } else {
            mMyBuyAdapter.loadMoreComplete()
        }
    }

    override fun initData() {
        // The first request asks for page 1 with five items per page.
        mPresenter.getBuyInfo("", page, 5, "")
    }

    override fun initView() {
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()
        mPresenter.attachView(this)
        rv_orders.layoutManager = LinearLayoutManager(this)
        rv_orders.itemAnimator = DefaultItemAnimator()
        rv_orders.adapter = mMyBuyAdapter
        // The spinner is set on before any request, because the first load counts as a refresh.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        mMyBuyAdapter.run {
            bindToRecyclerView(rv_orders)
            setOnLoadMoreListener(onRequestLoadMoreListener, rv_orders)
            setEmptyView(R.layout.no_order)
            onItemClickListener = this@MyBuyActivity.onItemClickListener
            onItemChildClickListener = this@MyBuyActivity.onItemChildClickListener
        }
        iv_finish.setOnClickListener(this)
    }

    //加载更多
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Flagged before the request so loadBuyInfo and showError treat the reply as an appended
        // page. The page counts up only once the page arrives, so a failed page's retry asks it again.
        isRefresh = false
        mPresenter.getBuyInfo("", page + 1, 5, "")

    }

    //下拉刷新
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mMyBuyAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.getBuyInfo("", page, 5, "")
    }


    // Tapping a row opens goods details with that row's gmid and message_id, which is the same
    // target as the buy-again button.
    private val onItemClickListener: BaseQuickAdapter.OnItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        buyList[position].gmid.apply {
            GoodsDetailsActivity.actionStart(this@MyBuyActivity, this, buyList[position].message_id)
        }
    }

    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
        when (view.id) {
            //去支付
            R.id.tv_ticket_info -> {
                // Opens the row's pay_url in WebViewActivity with type 7.
                Intent(this@MyBuyActivity, WebViewActivity::class.java)
                        .putExtra("type", 7)
                        .let {
                            startActivity(it.putExtra("url", buyList[position].pay_url))
                        }
            }
            //去店铺
            R.id.cl -> {
                // An isvip value of 1 opens the group screen for group_id; any other value opens
                // shop_url in WebViewActivity with type 8.
                if (buyList[position].isvip == 1){
                    Intent(this@MyBuyActivity, NewGroupDetailActivity::class.java)
                            .let {
                                startActivity(it.putExtra("groupId",buyList[position].group_id))
                            }
                }else{
                    Intent(this@MyBuyActivity, WebViewActivity::class.java)
                            .putExtra("type", 8)
                            .let {
                                startActivity(it.putExtra("url", buyList[position].shop_url))
                            }
                }

            }
            //取消订单
            R.id.tv_order_cancel -> {
                // The order id and row position go into the dialog so that actionDeleteCode can
                // pass both back.
                DeleteOrderDialog(this@MyBuyActivity, R.style.ActionSheetDialogStyle, this, buyList[position].order_id.toString(), position).show()
            }
            //发票信息
            R.id.tv_tickets_info -> {
                // The dialog opens in either case; the first setText flag is true only when status
                // is 5 and invoice_status is 1.
                if (buyList[position].status == 5 && buyList[position].invoice_status == 1) {
                    TicketsDetailsCDialog(this@MyBuyActivity, R.style.ActionSheetDialogStyle, this, position).run {
                        setText(true, buyList[position].invoice_email, buyList[position].invoice_company, buyList[position].invoice_code)
                        show()
                    }
                } else {
                    TicketsDetailsCDialog(this@MyBuyActivity, R.style.ActionSheetDialogStyle, this, position).run {
                        setText(false, buyList[position].invoice_email, buyList[position].invoice_company, buyList[position].invoice_code)
                        show()
                    }
                }
            }
            //订单详情
            R.id.tv_order_details -> {

                OrderDetailsCActivity.actionStart(this@MyBuyActivity, buyList[position].order_id)
            }
            //再次购买
            R.id.tv_buy_again -> {
                buyList[position].gmid.apply {
                    GoodsDetailsActivity.actionStart(this@MyBuyActivity, this, buyList[position].message_id)
                }
            }
        }

    }

    // The position comes from the invoice dialog and is used to look up the row's order_id in
    // buyList.
    override fun actionCode(i: Int, position: Int, email: String, companyName: String, tax: String) {
        mPresenter.submitTickets(buyList[position].order_id.toString(), email, companyName, tax)
    }

    override fun submitTicketsResult(mBean: BaseBean) {
        // After an invoice is submitted, the list reloads through the same path as
        // pull-to-refresh, which resets page to 1.
        onRefreshListener.onRefresh()
    }

    override fun closeOrderResult(mBean: BaseBean, position: Int) {
        // removeAll with this one-item list removes every element equal to the closed row, without
        // a reload, so page is unchanged.
        ArrayList<MyBuyed.DataBean.ListBean>().let {
            it.add(buyList[position])
            buyList.removeAll(it)

        }
        mMyBuyAdapter.notifyDataSetChanged()

    }

    override fun actionDeleteCode(i: String, position: Int) {
        // Forwards the order id from the dialog together with the position, which the presenter
        // returns to closeOrderResult.
        mPresenter.closeOrder(i, position)
    }

}
