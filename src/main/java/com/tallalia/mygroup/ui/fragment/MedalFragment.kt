/*
 * Shows a list of medals fetched through MedalsPresenter and opens a detail screen when a row is
 * tapped. initView attaches the presenter and wires the RecyclerView to MedalAdapter, which is
 * built over itemList. lazyLoad then asks the presenter for medals, and the results arrive in
 * loadData, which replaces the list contents and redraws the rows. onDestroyView detaches the
 * presenter, pairing with the attachView call in initView.
 */
package com.tallalia.mygroup.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseFragment
import com.tallalia.mygroup.mvp.contract.MedalsContract
import com.tallalia.mygroup.mvp.model.bean.MedalsBean
import com.tallalia.mygroup.mvp.presenter.MedalsPresenter
import com.tallalia.mygroup.ui.activity.circle.MedalDetailMulActivity
import com.tallalia.mygroup.ui.activity.circle.MedalDetailSimpleActivity
import com.tallalia.mygroup.ui.adapter.MedalAdapter
import com.tallalia.mygroup.utils.showToast
import kotlinx.android.synthetic.main.fragment_medals.*

class MedalFragment : BaseFragment(), MedalsContract.View, View.OnClickListener {

    // The adapter is built over this same instance, so loadData changes it in place rather than
    // assigning a new list.
    private var itemList = ArrayList<MedalsBean.DataBean>()
    private var groupId : Int = -1

    override fun attachLayoutRes(): Int = R.layout.fragment_medals

    private val mPresenter : MedalsPresenter by lazy {
        MedalsPresenter()
    }
    private val mAdapter : MedalAdapter by lazy { MedalAdapter(itemList,R.layout.item_medal) }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        mPresenter.attachView(this)
        val linearLayoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.bindToRecyclerView(recyclerView)
        // Shown by the adapter while itemList is empty, for example before loadData first runs or
        // after it receives an empty list.
        mAdapter.setEmptyView(R.layout.empty_data_top)
        mAdapter.onItemClickListener = onItemClickListener
    }

    override fun lazyLoad() {
        // Stays -1 only when the fragment has no arguments bundle; Bundle.getInt returns 0 for a
        // key that is missing from an existing bundle.
        groupId = arguments?.getInt("groupId")?:-1
        mPresenter.medals()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        mAdapter.setEnableLoadMore(true)
    }

    override fun loadData(mBean: List<MedalsBean.DataBean>) {
        // Clearing and refilling keeps the adapter's reference to itemList valid;
        // notifyDataSetChanged then redraws every row.
        itemList.clear()
        itemList.addAll(mBean);
        mAdapter.notifyDataSetChanged()
    }

    // A medal of type 1 opens MedalDetailMulActivity with no extras; any other type opens
    // MedalDetailSimpleActivity and passes the type under the key "type".
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if(itemList[position].type == 1){
            activity?.startActivity(Intent(activity, MedalDetailMulActivity::class.java))
        } else {
            activity?.startActivity(Intent(activity, MedalDetailSimpleActivity::class.java).putExtra("type", itemList[position].type))
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.detachView()
    }
}
