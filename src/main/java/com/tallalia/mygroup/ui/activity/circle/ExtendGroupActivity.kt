/*
 * Lists the groups that extend one group. start() asks the presenter for them with the "groupId"
 * extra. loadExtendGroups then puts the second-level groups into itemList, the same list the
 * adapter draws. Tapping a second-level group makes the adapter expand or collapse it, which
 * inserts or removes its children in that list just below it.
 */
package com.tallalia.mygroup.ui.activity.circle

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.mvp.contract.ExtendGroupContract
import com.tallalia.mygroup.mvp.model.bean.LevelExtendGroupListBean
import com.tallalia.mygroup.mvp.presenter.ExtendGroupPresenter
import com.tallalia.mygroup.ui.adapter.ExtendsGroupAdapter
import com.tallalia.mygroup.utils.showToast
import kotlinx.android.synthetic.main.activity_extend_group.*

/**
 * The groups that extend a group ("扩圈"): tapping a group opens or closes its own sub-groups below it.
 */
class ExtendGroupActivity : BaseActivity(), ExtendGroupContract.View {

    // This is the adapter's own data list, so every change here must be followed by a notify call
    // or go through an adapter method.
    private val itemList = ArrayList<MultiItemEntity>()
    private val mPresenter by lazy { ExtendGroupPresenter() }
    private val mAdapter by lazy { ExtendsGroupAdapter(itemList) }

    override fun attachLayoutRes(): Int = R.layout.activity_extend_group

    override fun initData() {
        mPresenter.attachView(this)
        // A missing "groupName" leaves the title as just "扩圈".
        tv_title.text = (intent.getStringExtra("groupName") ?: "") + "扩圈"
    }

    override fun initView() {
        iv_finish.setOnClickListener { finish() }
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setEmptyView(R.layout.empty_data)
        mAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val item = itemList[position]
            // Only second-level rows toggle, and rows of other kinds ignore taps. The position
            // indexes itemList directly, which works because that list also holds the rows that
            // expand inserted.
            if (item is LevelExtendGroupListBean.DataBean.SecondlistBean) {
                if (item.isExpanded) mAdapter.collapse(position) else mAdapter.expand(position)
            }
        })
    }

    override fun start() {
        mPresenter.getExtendGroups(intent.getIntExtra("groupId", 0))
    }

    override fun loadExtendGroups(mBean: LevelExtendGroupListBean.DataBean) {
        // Replacing the list also drops any children that an earlier expand had inserted.
        itemList.clear()
        itemList.addAll(mBean.secondlist)
        mAdapter.notifyDataSetChanged()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }
}
