/*
 * Shows a promotion summary with a paged list of users, loaded for the messageId from the
 * launching intent. The summary holds the promoted sum, the promoted-user count and the invite
 * count. start asks the presenter for page 1, and each reply reaches loadCommissionList. That
 * method fills the header and then replaces or appends rows, depending on isRefresh. Scrolling to
 * the end raises the page number and requests again. Tapping a row's tv_renshu child opens
 * CommissionDetailActivity for that row's user under the same messageId.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.mvp.contract.CommissionListContract
import com.tallalia.mygroup.mvp.model.bean.CommissionBean
import com.tallalia.mygroup.mvp.presenter.CommissionListPresenter
import com.tallalia.mygroup.ui.adapter.CommissionListAdapter
import kotlinx.android.synthetic.main.activity_commission.*

/**
 * 分销级列表
 */
class CommissionListActivity : BaseActivity(),CommissionListContract.View,View.OnClickListener {

    override fun useEventBus(): Boolean =true

    // Same list object the adapter draws from, so the positions passed to child clicks index
    // straight into it.
    private val list= arrayListOf<CommissionBean.DataBean.ListBean>()
    // Holds only the newest page, so addData appends it without repeating earlier rows.
    private val addMoreList= arrayListOf<CommissionBean.DataBean.ListBean>()
    override fun attachLayoutRes(): Int =R.layout.activity_commission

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
        // Only views that the adapter marks as clickable children reach this listener.
        mAdapter.setOnItemChildClickListener(onItemChildClickListener)
    }

    override fun start() {
        messageId=intent.getIntExtra("messageId",0)
        // Always starts at page 1; later pages come from the load-more listener.
        mPresenter.getCommissionList(messageId,1)
    }

    private val mPresenter by lazy {
        CommissionListPresenter()
    }
    private val mAdapter by lazy {
        CommissionListAdapter(list,R.layout.item_commissionlist)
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
    //加载更多
    private var isRefresh=true
    private var page=1
    private var messageId=0
    private val onRequestLoadMoreListener=object :BaseQuickAdapter.RequestLoadMoreListener{
        override fun onLoadMoreRequested() {
            // Tells loadCommissionList to append; page goes from 1 to 2 on the first scroll to the
            // end.
            isRefresh=false
            page++
            mPresenter.getCommissionList(messageId,page)
        }

    }

    //加载数据
    override fun loadCommissionList(mBean: CommissionBean.DataBean) {
        // The header totals are taken from each reply, so later pages refresh them too.
        tv_money.text=mBean.promote_sum
        tv_num_tuiguang.text="总推广用户：${mBean.total}人"
        tv_num_fenxiao.text="总邀请人数：${mBean.invite_num}人"
        if (isRefresh){
            list.clear()
            list.addAll(mBean.list)
        }else{
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        if (isRefresh){
            mAdapter.notifyDataSetChanged()
        }else{
            mAdapter.addData(addMoreList)
        }
        if (!mBean.isHas_more){
            // With no more data, the first page hides the end footer and later pages show it;
            // otherwise loadMoreComplete lets the next scroll trigger another request.
            mAdapter.loadMoreEnd(isRefresh)
        }else{
            mAdapter.loadMoreComplete()
        }
    }
    private val onItemClickListener=BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
    }

    //点击事件
    private val onItemChildClickListener=object :BaseQuickAdapter.OnItemChildClickListener{
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
            when(view?.id){
                R.id.tv_renshu->{
                    // Passes this screen's messageId and the tapped row's user_id, which
                    // CommissionDetailActivity reads with a default of 0.
                    startActivity(Intent(this@CommissionListActivity,CommissionDetailActivity::class.java)
                            .putExtra("messageId",messageId)
                            .putExtra("userId",list[position].user_id))
                }
            }
        }

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish->finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
