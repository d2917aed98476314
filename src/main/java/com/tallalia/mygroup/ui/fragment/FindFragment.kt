/*
 * Fills two lists, created groups and joined groups, from one presenter request and offers a link
 * to FindMoreGroupActivity. Each adapter wraps a list this fragment owns, so a load only refills
 * those lists in place and notifies. lazyLoad triggers the request, and the presenter answers
 * through loadData or showError. The presenter is attached in initView and detached in onDestroy.
 */
package com.tallalia.mygroup.ui.fragment

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseLazyFragment
import com.tallalia.mygroup.mvp.contract.FindContract
import com.tallalia.mygroup.mvp.model.bean.LevelAllGroupListBean
import com.tallalia.mygroup.mvp.presenter.FindPresenter
import com.tallalia.mygroup.ui.activity.circle.FindMoreGroupActivity
import com.tallalia.mygroup.ui.adapter.MyCreateCommunityAdapter
import com.tallalia.mygroup.ui.adapter.MyJoinCommunityAdapter
import com.tallalia.mygroup.utils.showToast
import kotlinx.android.synthetic.main.fragment_find.*

/**
 * The 发现 page of the home tab: the groups the user created and joined, each opening its sub-groups, and the way to
 * more groups.
 */
class FindFragment : BaseLazyFragment(), FindContract.View {

    // These lists are handed to the adapters once and changed only in place. Assigning new lists
    // would leave the adapters showing the old ones.
    private val createList = ArrayList<MultiItemEntity>()
    private val joinList = ArrayList<MultiItemEntity>()
    private val mPresenter by lazy { FindPresenter() }
    // Created lazily on first use in initView, binding to createList.
    private val mCreateAdapter by lazy { MyCreateCommunityAdapter(createList) }
    private val mJoinAdapter by lazy { MyJoinCommunityAdapter(joinList) }

    override fun attachLayoutRes(): Int = R.layout.fragment_find

    override fun initView() {
        // Attached before any request, so lazyLoad's call can report back to this view.
        mPresenter.attachView(this)
        tv_find_more.setOnClickListener { startActivity(Intent(activity, FindMoreGroupActivity::class.java)) }
        rv_create.layoutManager = LinearLayoutManager(activity)
        mCreateAdapter.bindToRecyclerView(rv_create)
        // With an empty list, the adapter shows the empty_data layout instead of rows.
        mCreateAdapter.setEmptyView(R.layout.empty_data)
        rv_join.layoutManager = LinearLayoutManager(activity)
        mJoinAdapter.bindToRecyclerView(rv_join)
        mJoinAdapter.setEmptyView(R.layout.empty_data)
    }

    // Runs when the page is first shown, as set up by BaseLazyFragment.
    override fun lazyLoad() {
        mPresenter.request()
    }

    override fun loadData(mBean: LevelAllGroupListBean.DataBean) {
        // Clearing first makes a repeat load replace the rows instead of appending duplicates.
        // Each adapter is notified only after its own list is refilled.
        createList.clear()
        createList.addAll(mBean.createlist)
        mCreateAdapter.notifyDataSetChanged()
        joinList.clear()
        joinList.addAll(mBean.joinlist)
        mJoinAdapter.notifyDataSetChanged()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    // On failure the lists keep their last contents and only a toast appears.
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached after the fragment ends, so later presenter replies are not sent to this view.
        mPresenter.detachView()
    }
}
