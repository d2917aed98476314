/*
 * Shows the people brought in by one promotion. The "messageId" extra goes to the presenter, whose
 * loadDetail replaces the adapter's list. Tapping tv_commission_list forwards the same id to
 * CommissionListActivity under the same key.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.mvp.contract.MyPromotionDetailContract
import com.tallalia.mygroup.mvp.model.bean.MyPromotionDetailBean
import com.tallalia.mygroup.mvp.presenter.MyPromotionDetailPresenter
import com.tallalia.mygroup.ui.adapter.MyPromotionDetailAdapter
import com.tallalia.mygroup.utils.showToast
import kotlinx.android.synthetic.main.activity_promotion_detail.*

/**
 * 推广详情: the people the user brought to one promotion, and the way to its distributors.
 */
class MyPromotionDetailActivity : BaseActivity(), MyPromotionDetailContract.View, View.OnClickListener {

    // The adapter's data list. It changes only in loadDetail, followed by notifyDataSetChanged.
    private val list = ArrayList<MyPromotionDetailBean.DataBean.ListBean>()
    private val mAdapter: MyPromotionDetailAdapter by lazy { MyPromotionDetailAdapter(list, R.layout.item_promotion_detail) }
    private val mPresenter: MyPromotionDetailPresenter by lazy { MyPromotionDetailPresenter() }
    // 0 when the extra is missing. The value is still sent to the presenter and forwarded on a
    // commission tap.
    private var messageId = 0

    override fun attachLayoutRes(): Int = R.layout.activity_promotion_detail

    override fun initData() {
        mPresenter.attachView(this)
        messageId = intent.getIntExtra("messageId", 0)
    }

    override fun initView() {
        tv_title.text = "推广详情"
        iv_finish.setOnClickListener(this)
        tv_commission_list.setOnClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(recyclerView)
        // Shown by the adapter while the list is empty, e.g. when a promotion brought in nobody.
        mAdapter.setEmptyView(R.layout.empty_data)
    }

    override fun start() {
        mPresenter.getDetail(messageId)
    }

    override fun loadDetail(mBean: MyPromotionDetailBean.DataBean) {
        list.clear()
        list.addAll(mBean.list)
        mAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.tv_commission_list -> startActivity(Intent(this, CommissionListActivity::class.java).putExtra("messageId", messageId))
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }
}
