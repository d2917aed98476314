/*
 * Shows one member's profile: avatar, name, a flow layout of tags and a vertical list of groups.
 * start reads the "userId" extra and asks RecommendMemberDetailPresenter for data, and loadData
 * fills every view from the bean that comes back. Tapping a group opens a screen chosen by that
 * group's gmstate and passes along its group id. The presenter is attached in initView and
 * detached in onDestroy.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.contract.RecommendMemberDetailContract
import com.tallalia.mygroup.mvp.model.bean.RecommendMemberDetailBean
import com.tallalia.mygroup.mvp.presenter.RecommendMemberDetailPresenter
import com.tallalia.mygroup.ui.activity.group.NewGroupDetailActivity
import com.tallalia.mygroup.ui.adapter.RecommendMemberDetailAdapter
import com.tallalia.mygroup.utils.showToast
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_recommend_memberdetail.*

class RecommendMemberDetailActivity : BaseActivity(), RecommendMemberDetailContract.View, View.OnClickListener {
    // The adapter holds this same list, so loadData edits it in place and then notifies the
    // adapter.
    private var itemList = arrayListOf<RecommendMemberDetailBean.DataBean.GrouplistBean>()
    private val mPresenter: RecommendMemberDetailPresenter by lazy { RecommendMemberDetailPresenter() }
    private val mAdapter: RecommendMemberDetailAdapter by lazy { RecommendMemberDetailAdapter(itemList, R.layout.item_recommend_member_detail) }
    // Set from the "userId" extra in start, 0 when the extra is absent, and passed straight to the
    // presenter.
    private var userId = 0
    override fun attachLayoutRes(): Int {
        return R.layout.activity_recommend_memberdetail
    }

    override fun initData() {
    }


    override fun initView() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = linearLayoutManager
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // resizing itself when the list updates.
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemClickListener = onItemClickListener

    }

    override fun start() {
        userId = intent.getIntExtra("userId", 0)
        mPresenter.getData(userId)
    }

    override fun loadData(mBean: RecommendMemberDetailBean.DataBean) {
        // The avatar field is appended to a fixed base URL before Glide loads it into civ_avatar.
        GlideApp.with(this).load("https://media.example/" + mBean.avatar).into(civ_avatar)
        tv_name.text = mBean.username
        val tagList = arrayListOf<String>()
        // Only the tag names are kept; they become the data of the TagAdapter below.
        mBean.tags.forEach {
            tagList.add(it.name)
        }
        val mTagAdapter = object : TagAdapter<String>(tagList) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                // The view is inflated against flowlayout without being attached, so it takes the
                // parent's layout params; the cast needs tag_intro_label's root view to be a
                // TextView.
                val tv: TextView = LayoutInflater.from(this@RecommendMemberDetailActivity).inflate(R.layout.tag_intro_label, flowlayout, false) as TextView
                // Positions 0 to 4 each get their own background. From the sixth tag on (position
                // 5 and up) no branch matches, so the layout's default background stays.
                when (position) {
                    0 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label1)
                    1 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label2)
                    2 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label3)
                    3 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label4)
                    4 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label5)
                }
                tv.text = t
                return tv
            }
        }
        flowlayout.adapter = mTagAdapter
        // Clearing before adding makes each load replace the group list rather than extend it.
        itemList.clear()
        itemList.addAll(mBean.grouplist)
        mAdapter.notifyDataSetChanged()
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (itemList.size != 0) {
            // Only gmstate 2 opens NewGroupDetailActivity. The values -1 and 0, and any other
            // value, open WebViewActivity with type 12; a gmstate of 1, for example, goes to the
            // web view. Both screens receive the id as "groupId".
            when (itemList[position].gmstate) {
                -1 -> startActivity(Intent(this, WebViewActivity::class.java).putExtra("type", 12).putExtra("groupId", itemList[position].group_id))
                0 -> startActivity(Intent(this, WebViewActivity::class.java).putExtra("type", 12).putExtra("groupId", itemList[position].group_id))
                2 -> startActivity(Intent(this, NewGroupDetailActivity::class.java).putExtra("groupId", itemList[position].group_id))
                else ->
                    startActivity(Intent(this, WebViewActivity::class.java).putExtra("type", 12).putExtra("groupId", itemList[position].group_id))
            }
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onClick(v: View?) {
        // v may be null, so its id is read with a safe call; clicks on any view other than
        // iv_finish are ignored.
        when (v?.id) {
            R.id.iv_finish -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
