/*
 * Shows each favorited group as a row with its icon and name, above a nested vertical list of that
 * group's favorited goods. A new FavChildAdapter is built on every bind. Its share and cancel
 * callbacks are forwarded to this adapter's ClickResult together with the outer row's position, so
 * the listener gets both the goods index and the group index. The listener is optional and is only
 * called once it has been set through setOnChildClick.
 */
package com.tallalia.mygroup.ui.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.FavBean

class FavAdapter(datas: ArrayList<FavBean.DataBean.FavoriteGoodsBean>, layoutId: Int) : BaseQuickAdapter<FavBean.DataBean.FavoriteGoodsBean, BaseViewHolder>(layoutId, datas) {

    private var clickResult: ClickResult? = null

    /**
     * childPosition indexes the group's goods list, and position indexes the list of groups.
     */
    interface ClickResult {
        fun share(childPosition: Int, position: Int)
        fun cancelFav(childPosition: Int, position: Int)
    }

    fun setOnChildClick(clickResult: ClickResult) {
        this.clickResult = clickResult
    }

    override fun convert(helper: BaseViewHolder?, item: FavBean.DataBean.FavoriteGoodsBean) {

        helper?.let {
            GlideApp.with(mContext).load("https://media.example/${item.headimg}").into(helper.getView<ImageView>(R.id.iv_group_icon))
            helper.setText(R.id.tv_group_name, item.group_namme)

            val linearLayoutManager = LinearLayoutManager(mContext)
            val list = item.list
            // A fresh child adapter on each bind backs the nested list with this item's own goods,
            // so a recycled row does not keep another group's goods.
            val mAdapter = FavChildAdapter(list, R.layout.item_child_fav)
            mAdapter.setOnChildClick(
                    object : FavChildAdapter.ChildClickResult {
                        override fun share(childPosition: Int) {
                            clickResult?.let {
                                // helper.position is read when the tap happens, not at bind time,
                                // so it reflects the row's position at that moment.
                                clickResult?.share(childPosition, helper.position)
                            }
                        }

                        override fun cancelFav(childPosition: Int) {
                            clickResult?.let {
                                clickResult?.cancelFav(childPosition, helper.position)
                            }
                        }
                    })

            val recyclerView = helper.getView<RecyclerView>(R.id.rv_child_fav)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            recyclerView.layoutManager = linearLayoutManager
            recyclerView.itemAnimator = DefaultItemAnimator()
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = mAdapter
            // Taps on the group name go to the adapter's item-child click listener, which opens the group or its shop.
            helper.addOnClickListener(R.id.tv_gup_desc)
        }
    }
}
