/*
 * Shows a three-column grid of goods loaded through MyFavPresenter and returns the tapped item to
 * the calling screen as an activity result. The presenter is attached in initData and queried in
 * start. It answers through favResult, which refills the list that the adapter shares. A tap
 * serialises the chosen GoodsBean with Gson, returns it under the result code from the launching
 * intent's "code" extra, and closes the screen.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.content.Intent
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.imagepicker.view.GridSpacingItemDecoration
import com.tallalia.mygroup.mvp.contract.MyFavContract
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.model.bean.FavBean
import com.tallalia.mygroup.mvp.presenter.MyFavPresenter
import com.tallalia.mygroup.ui.adapter.MyRecommendGoodsAdapter
import com.tallalia.mygroup.utils.DisplayManager
import com.tallalia.mygroup.utils.showToast
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_recommand.*

/*
* 推荐商品
* */
class RecommendGoodsActivity : BaseActivity(), MyFavContract.View {
    // This is the same list instance the adapter was built with, so it is changed in place and the
    // adapter is then notified; assigning a new list here would leave the grid showing the old
    // one.
    private var itemList = arrayListOf<FavBean.DataBean.GoodsBean>()
    private val mPresenter: MyFavPresenter by lazy { MyFavPresenter() }
    private val mAdapter: MyRecommendGoodsAdapter by lazy { MyRecommendGoodsAdapter(itemList, R.layout.item_recommendgoods) }
    // Read from the "code" extra, 0 when the extra is absent; it is passed to setResult as the
    // result code and also decides which extras the result carries.
    private var code = 0

    override fun attachLayoutRes(): Int {
        return R.layout.activity_recommand
    }

    override fun initData() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener { finish() }
        code = intent.getIntExtra("code", 0)
    }

    override fun initView() {
        tv_title.text = "推荐商品"
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        // The span count of 3 matches the GridLayoutManager, and 10dp is converted to pixels for
        // the spacing.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, DisplayManager.dip2px(10F), false))
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.setEmptyView(R.layout.empty_data_top)
    }

    override fun start() {
        mPresenter.getMyFavListInfo("")
    }

    override fun favResult(mBean: FavBean) {
        // Clearing first makes each result replace the grid contents rather than add to them.
        itemList.clear()
        itemList.addAll(mBean.data.goods)
        mAdapter.notifyDataSetChanged()
    }

    override fun favResult(mBean: BaseBean) {

    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (itemList.size != 0) {
            // With code 55 the result holds only the "json" extra; with any other code, say 3, it
            // also holds goodsId, title and image.
            if (code == 55) {
                setResult(code, Intent().putExtra("json", Gson().toJson(itemList[position])))
                Logger.e("数据打印: " + Gson().toJson(itemList[position]))
            } else {
                // The image extra is the first comma-separated entry of the item's images string.
                setResult(code,
                        Intent().putExtra("json", Gson().toJson(itemList[position]))
                                .putExtra("goodsId", itemList[position].goods_id)
                                .putExtra("title", itemList[position].subject)
                                .putExtra("image", itemList[position].images.split(",")[0])
                )
                Logger.e("数据打印1: " + code + "..." + itemList[position].goods_id + " .. " + itemList[position].subject)
            }
            finish()
        }
    }


    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
