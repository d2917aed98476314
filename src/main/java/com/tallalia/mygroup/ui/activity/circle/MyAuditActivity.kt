/*
 * Two tabs share one screen. Tab 0 shows MyAuditEventFragment in fl_content. Tab 1, added only for
 * a group admin, shows rv_person with join requests paged from the presenter. start() loads page
 * 1, scrolling to the end asks for the next page, and loadPersons replaces or appends by the page
 * number. Tapping a request's child view opens ReplyGroupActivity with its fields, and an
 * AuditSuccessEvent reloads from page 1.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.event.AuditSuccessEvent
import com.tallalia.mygroup.mvp.contract.MyAuditContract
import com.tallalia.mygroup.mvp.model.bean.MyAuditPersonBean
import com.tallalia.mygroup.mvp.presenter.MyAuditPresenter
import com.tallalia.mygroup.ui.adapter.MyAuditPersonAdapter
import com.tallalia.mygroup.ui.fragment.MyAuditEventFragment
import com.tallalia.mygroup.utils.showToast
import kotlinx.android.synthetic.main.activity_my_audit.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的审核: a tab of the posts awaiting audit and, for a group admin ("isGroupAdmin" 1), a tab of join requests.
 */
class MyAuditActivity : BaseActivity(), MyAuditContract.View {

    private val personList = ArrayList<MyAuditPersonBean.DataBean.ListBean>()
    private val mAdapter by lazy { MyAuditPersonAdapter(personList, R.layout.item_audit_person) }
    private val mPresenter by lazy { MyAuditPresenter() }
    /**
     * True only when the extra is exactly 1. A missing extra or any other value leaves the content
     * tab alone, and start() loads no requests.
     */
    private val isGroupAdmin by lazy { intent.getIntExtra("isGroupAdmin", 0) == 1 }
    /**
     * The page last asked for. On 1 the list is replaced, and on any higher page it is appended.
     */
    private var page = 1

    override fun attachLayoutRes(): Int = R.layout.activity_my_audit

    override fun initData() {
    }

    override fun initView() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener { finish() }
        supportFragmentManager.beginTransaction().add(R.id.fl_content, MyAuditEventFragment()).commit()
        tabLayout.addTab(tabLayout.newTab().setText("内容审核"))
        if (isGroupAdmin) tabLayout.addTab(tabLayout.newTab().setText("成员审核"))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Visibility follows the tab index, so for a non-admin, who has no tab 1,
                // rv_person is never shown from here.
                fl_content.visibility = if (tab.position == 0) View.VISIBLE else View.GONE
                rv_person.visibility = if (tab.position == 1) View.VISIBLE else View.GONE
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        rv_person.layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(rv_person)
        // Pre-increment, so the first scroll to the end asks for page 2 while page 1 is shown.
        mAdapter.setOnLoadMoreListener({ mPresenter.requestPersons(++page) }, rv_person)
        mAdapter.setEmptyView(R.layout.empty_data)
        mAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
            with(personList[position]) {
                // Null group names, user names and avatars are passed as "", so ReplyGroupActivity
                // always gets non-null strings.
                ReplyGroupActivity.actionStart(this@MyAuditActivity, groupname ?: "", username ?: "", avatar ?: "",
                    is_identified, user_id, group_id, good_id, state, from_mid)
            }
        }
    }

    override fun start() {
        if (isGroupAdmin) mPresenter.requestPersons(page)
    }

    override fun loadPersons(mBean: MyAuditPersonBean.DataBean) {
        if (page == 1) {
            personList.clear()
            personList.addAll(mBean.list)
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.addData(mBean.list)
        }
        // With no more pages, loadMoreEnd(page == 1) passes true on the first page. A single short
        // page, e.g. 3 requests, therefore ends without a visible end footer.
        if (mBean.isHas_more) mAdapter.loadMoreComplete() else mAdapter.loadMoreEnd(page == 1)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // Only a failed later page marks load-more as failed. A failed first page shows the toast
        // alone.
        if (page > 1) mAdapter.loadMoreFail()
    }

    /** A request was answered: reload the first page, which shows its new state. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun auditSuccessEvent(event: AuditSuccessEvent) {
        page = 1
        mPresenter.requestPersons(page)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
