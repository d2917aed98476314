/*
 * Shows a paged list of the user's promotion entries with pull-to-refresh and load-more, and lets
 * each entry open a detail screen or be shared through a Umeng share dialog. The presenter is
 * attached to this view in initData, start asks for page 1, and results come back through
 * loadData, showLoading, hideLoading and showError. The isRefresh flag is set by the refresh and
 * load-more listeners before each request, and it decides whether a response replaces the list or
 * is appended to it; page holds the last page requested. Share results from other apps are passed
 * on to UMShareAPI in onActivityResult.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.mvp.contract.MyPromotionContract
import com.tallalia.mygroup.mvp.model.bean.MyPromotionBean.DataBean
import com.tallalia.mygroup.mvp.presenter.MyPromotionPresenter
import com.tallalia.mygroup.ui.adapter.MyPromotionAdapter
import com.tallalia.mygroup.utils.CommonUtil
import com.tallalia.mygroup.utils.showToast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_recyclerview.*

/**
 * 我的推广
 */
class MyPromotionActivity : BaseActivity(), MyPromotionContract.View, View.OnClickListener {

    override fun useEventBus()=true

    override fun attachLayoutRes(): Int {
        return R.layout.activity_recyclerview
    }

    // The adapter is built on this list and keeps it as its data, so the click handlers can index
    // it by adapter position.
    val list = ArrayList<DataBean.ListBean>()
    // Holds one load-more page at a time before it is handed to the adapter.
    private val addMoreList = ArrayList<DataBean.ListBean>()
    private val mPresenter: MyPromotionPresenter by lazy {
        MyPromotionPresenter()
    }
    private val mAdapter: MyPromotionAdapter by lazy {
        MyPromotionAdapter(list, R.layout.item_my_promotion)
    }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    // Starts true so that the first request, made from start, is handled as a refresh.
    private var isRefresh = true
    private var page = 1


    override fun initData() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        tv_title.text = "我的推广"
    }

    override fun initView() {
        // Shows the spinner before the first response arrives; hideLoading or showError turns it
        // off.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter

        // The adapter is bound to the RecyclerView before setEmptyView, which inflates the empty
        // layout against it.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.setEmptyView(R.layout.empty_data)

        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.onItemChildClickListener = onItemChildClickListener

    }

    override fun start() {
        mPresenter.request(1)
    }
    // On refresh the page replaces the list's contents in place; on load-more it is appended with
    // addData. For example, a refresh returning 10 items leaves 10 rows, and a following page 2
    // with 10 items brings it to 20.
    override fun loadData(mBean: DataBean) {
        if (isRefresh) {
            list.clear()
            list.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        if (isRefresh) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.addData(addMoreList)
        }
        when {
            // When has_more is false, the footer stays hidden after a refresh but shows the end
            // state after a load-more.
            !mBean.has_more -> mAdapter.loadMoreEnd(isRefresh)
            else ->
                mAdapter.loadMoreComplete()
        }
    }

    // Load-more is turned off while page 1 is in flight, so reaching the bottom cannot start a
    // second request; hideLoading or showError turns it back on.
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(1)
    }

    // The refresh spinner is stopped and the page is advanced before the request, so after page 2
    // has loaded the next call asks for page 3.
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        page++
        mPresenter.request(page)
    }

    // Only a refresh uses the swipe spinner; a load-more relies on the adapter's footer.
    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    // Load-more is re-enabled only after a refresh, because only the refresh listener turns it
    // off.
    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        } else {
            // A failed load-more shows the adapter's retry footer, which asks the same page again.
            // A failed refresh just re-enables load-more.
            page--
            mAdapter.loadMoreFail()
        }
    }

    // Opens the detail screen for the tapped entry and passes its message_id as the "messageId"
    // extra.
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        startActivity(Intent(this, MyPromotionDetailActivity::class.java).putExtra("messageId",list[position].message_id))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
        }
    }

    // The share-into label opens the same detail screen as a row tap, and the share icon opens a
    // share sheet anchored to the bottom of the screen.
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
        when (view?.id) {
            R.id.tv_share_into -> {
                startActivity(Intent(this, MyPromotionDetailActivity::class.java).putExtra("messageId",list[position].message_id))
                }
            R.id.iv_list_share -> {
                val viewDialogShare = View.inflate(this, R.layout.dialog_fenxiao, null)
                val tvWeixin: TextView = viewDialogShare.findViewById(R.id.tv_weixin)
                val tvCircle: TextView = viewDialogShare.findViewById(R.id.tv_circle)
                val tvWeibo: TextView = viewDialogShare.findViewById(R.id.tv_weibo)
                val tvCancel = viewDialogShare.findViewById<TextView>(R.id.tv_cancel)
                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(viewDialogShare)
                dialog.setContentView(viewDialogShare)
                CommonUtil.setDialogWidth(dialog, this)
                dialog.window?.setGravity(Gravity.BOTTOM)
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()
                // The link and thumbnail URLs add the entry's shareurl and thumb to a fixed base,
                // and the description puts "来自：" in front of its labels.
                val web = UMWeb("https://share.example/${list[position].shareurl}")
                web.title = list[position].title
                web.description = "来自：${list[position].labels}"
                web.setThumb(UMImage(this,"https://share.example/${list[position].thumb}"))

                // The three platform buttons share the same UMWeb object and send it to WeChat,
                // WeChat Moments or Sina Weibo, each with the same result listener.
                tvWeixin.setOnClickListener {
                    ShareAction(this@MyPromotionActivity)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                }
                tvCircle.setOnClickListener {
                    ShareAction(this@MyPromotionActivity)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                }
                tvWeibo.setOnClickListener {
                   ShareAction(this@MyPromotionActivity)
                             .setPlatform(SHARE_MEDIA.SINA)
                             .withMedia(web)
                             .setCallback(umShareListener)
                             .share()
                }
                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }
    }

    // Reports each share outcome with a toast; onStart does nothing, and onError adds the
    // throwable's text to the message.
    private val umShareListener =  object : UMShareListener {
        override fun onStart(p0: SHARE_MEDIA?) {
        }

        override fun onResult(p0: SHARE_MEDIA?) {
            showToast("分享成功")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            showToast("取消分享")
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            showToast("分享失败$p1")
        }
    }

    // The result is passed to the Umeng SDK so that its share callbacks can fire when the user
    // returns from the target app.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
