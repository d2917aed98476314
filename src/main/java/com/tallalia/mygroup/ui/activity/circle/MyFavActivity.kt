/*
 * Shows the user's favorites list and acts on it. initData asks the presenter for the list, and
 * favResult(FavBean) refills favList, the same list object the adapter displays. Tapping a row's
 * description opens a group page or a web page. FavAdapter calls share and cancelFav with a row
 * position and a child position into that row's nested list. A cancel is answered by
 * favResult(BaseBean), which shows the message and reloads the whole list.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.contract.MyFavContract
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.model.bean.FavBean
import com.tallalia.mygroup.mvp.presenter.MyFavPresenter
import com.tallalia.mygroup.ui.activity.group.NewGroupDetailActivity
import com.tallalia.mygroup.ui.adapter.FavAdapter
import com.tallalia.mygroup.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

class MyFavActivity : BaseActivity(), View.OnClickListener, MyFavContract.View, FavAdapter.ClickResult {
    /**
     * The adapter holds this same list object, so it must be changed in place; assigning a new
     * list here would leave the adapter showing the old one.
     */
    private var favList = ArrayList<FavBean.DataBean.FavoriteGoodsBean>()
    private val mAdapter by lazy {
        FavAdapter(favList, R.layout.item_my_fav)
    }
    private val mPresenter by lazy {
        MyFavPresenter()
    }

    companion object {
        fun actionStart(context: Context) {
            val intent = Intent()
            intent.setClass(context, MyFavActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_my_fav
    }

    override fun initData() {
        // The same request is sent again after each cancel, so the screen always shows the
        // server's current list.
        mPresenter.getMyFavListInfo("")
    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
        }
    }

    /**
     * Clearing and then adding keeps the list object the adapter shares. If favorite_goods is
     * empty, the list stays empty and the no_order empty view appears.
     */
    override fun favResult(mBean: FavBean) {
        favList.clear()
        favList.addAll(mBean.data.favorite_goods)
        mAdapter.notifyDataSetChanged()
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.top_view)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        mPresenter.attachView(this)
        findViewById<RecyclerView>(R.id.rv_fav).run {
            layoutManager = LinearLayoutManager(this@MyFavActivity)
            itemAnimator = DefaultItemAnimator()
            adapter = mAdapter
        }
        // setEmptyView with a layout id inflates against the bound RecyclerView, so the adapter is
        // bound before the empty view is set.
        mAdapter.bindToRecyclerView(findViewById(R.id.rv_fav))
        mAdapter.setOnChildClick(this)
        mAdapter.setEmptyView(R.layout.no_order)
        // Both listeners are property initializers, so they have already been assigned when the
        // activity was built and are not null here.
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.onItemChildClickListener = onItemChildClickListener
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * adapter点击事件
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->

    }
    /**
     * position indexes favList directly. For tv_gup_desc, isvip == 1 opens the group detail with
     * group_id. Any other value opens WebViewActivity with type 8 and the row's shop_url.
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        when (view.id) {
            R.id.tv_gup_desc -> {
                if (favList[position].isvip == 1) {
                    startActivity(Intent(this@MyFavActivity, NewGroupDetailActivity::class.java)
                        .putExtra("groupId", favList[position].group_id))
                } else {
                    startActivity(Intent(this@MyFavActivity, WebViewActivity::class.java).putExtra("type", 8)
                        .putExtra("url", favList[position].shop_url))
                }
            }
        }
    }

    override fun share(childPosition: Int, position: Int) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one stops the share here
        // with a toast.
        if (TextUtils.isEmpty(favList[position].list[childPosition].share_url)) {
            showToast("分享链接有误")
            return
        }
        val share_url = favList[position].list[childPosition].share_url
        // The nested entry's subject and content become the title and description of the shared
        // web link. The share is sent to WeChat, and its result comes back through
        // umShareListener.
        val web = UMWeb(share_url)
        web.setTitle(favList[position].list[childPosition].subject)//标题
        web.setDescription(favList[position].list[childPosition].content)//描述
        ShareAction(this@MyFavActivity).setPlatform(SHARE_MEDIA.WEIXIN)
            .withMedia(web)
            .setCallback(umShareListener).share()
    }

    override fun cancelFav(childPosition: Int, position: Int) {
        // Only the message_id is sent; the list on screen does not change until
        // favResult(BaseBean) reloads it.
        mPresenter.cancelFav(favList[position].list[childPosition].message_id)
    }

    /**
     * This overload is chosen by parameter type and handles the reply to a cancel, not the list
     * reply.
     */
    override fun favResult(mBean: BaseBean) {
        showToast(mBean.msg)
        mPresenter.getMyFavListInfo("")
    }

    /**
     * Shows a toast for success, failure and cancel; onStart does nothing.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(media: SHARE_MEDIA?) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        override fun onResult(platform: SHARE_MEDIA?) {
            showToast("分享成功")
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            showToast("分享失败")
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        override fun onCancel(platform: SHARE_MEDIA?) {
            showToast("取消分享")
        }
    }
}
