/*
 * Shows one user's commission detail: a header with commission, avatar, name and invite count, and
 * a paged list of entries below it. The message and user ids come from the launching intent, and
 * start requests page 1 from the presenter. Each reply arrives in loadCommissionDetail. Scrolling
 * to the end of the list raises the page number and asks again. The presenter is attached to this
 * view in initData and detached in onDestroy.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.CommissionDetailBean
import com.tallalia.mygroup.mvp.presenter.CommissionDetailPresenter
import com.tallalia.mygroup.ui.adapter.CommissionDetailAdapter

import com.tallalia.mygroup.mvp.contract.CommissionDetailContract
import kotlinx.android.synthetic.main.activity_commission_detail.*

class CommissionDetailActivity : BaseActivity(),CommissionDetailContract.View,View.OnClickListener {

    private var messageId=0
    private var userId=0
    // Backing list handed to the adapter; page-1 results replace its contents in place.
    private val list= arrayListOf<CommissionDetailBean.DataBean.ListBean>()
    // Holds only the newest page, so addData appends just those rows and not earlier ones.
    private val addMoreList= arrayListOf<CommissionDetailBean.DataBean.ListBean>()

    override fun useEventBus(): Boolean =true

    override fun attachLayoutRes(): Int =R.layout.activity_commission_detail

    override fun initData() {
        iv_finish.setOnClickListener(this)
        mPresenter.attachView(this)
    }


    override fun initView() {
        recyclerView.layoutManager=linearLayoutManager
        recyclerView.itemAnimator=DefaultItemAnimator()
        recyclerView.adapter=mAdapter
        mAdapter.bindToRecyclerView(recyclerView)
        //事件
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener,recyclerView)
        //空布局
        mAdapter.setEmptyView(R.layout.empty_data)
        //点击事件
        mAdapter.onItemClickListener=onItemClickListener
    }

    override fun start() {
        // Both ids default to 0 when the launching screen did not supply the extra.
        messageId=intent.getIntExtra("messageId",0)
        userId=intent.getIntExtra("userId",0)
        mPresenter.getCommissionDetail(messageId,userId,1)

    }

    private val mPresenter by lazy {
        CommissionDetailPresenter()
    }

    private val mAdapter by lazy {
        CommissionDetailAdapter(list,R.layout.item_commission_detail)
    }
    private val linearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {

    }

    private var isRefresh=true
    private var page=1
    private val onRequestLoadMoreListener=object :BaseQuickAdapter.RequestLoadMoreListener{
        override fun onLoadMoreRequested() {
            // Marks the reply as an appended page so loadCommissionDetail adds rows instead of
            // replacing them; for example, page 1 with 10 rows and then page 2 with 10 rows leaves
            // 20 rows.
            isRefresh=false
            page++
            mPresenter.getCommissionDetail(messageId,userId,page)
        }

    }

    //加载详情
    override fun loadCommissionDetail(mBean: CommissionDetailBean.DataBean) {
        // The header fields are rewritten from every reply, including load-more pages.
        tv_money.text=mBean.commission
        GlideApp.with(this).load("https://media.example/${mBean.avatar}").into(civ_avatar)
        tv_name.text=mBean.username
        tv_num_fenxiao.text="邀请人数：${mBean.total}人"
        if (isRefresh){
            list.clear()
            list.addAll(mBean.list)
        }else{
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        if (isRefresh){
            // list is the adapter's own data, so a change notice is enough to redraw it.
            mAdapter.notifyDataSetChanged()
        }else{
            mAdapter.addData(addMoreList)
        }
        if (!mBean.isHas_more){
            // With no further pages, the end footer is hidden after the first page and shown after
            // later pages.
            mAdapter.loadMoreEnd(isRefresh)
        }else{
            // Re-arms the load-more trigger for the next scroll to the end.
            mAdapter.loadMoreComplete()
        }
    }


    private val onItemClickListener=BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish->finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initData.
        mPresenter.detachView()
    }
}
