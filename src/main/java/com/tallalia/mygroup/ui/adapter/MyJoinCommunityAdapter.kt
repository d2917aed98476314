/*
 * Binds a three-level tree of joined groups into one RecyclerView, with one row layout per level
 * registered in init and chosen by view type in convert. Every row loads its poster from a fixed
 * CDN prefix into the same photo view, and tapping the row opens NewGroupDetailActivity with the
 * group id. Level-0 and level-1 rows also show an arrow that reflects and toggles their expanded
 * state. That arrow is hidden when secondlist or thirdlist is empty.
 */
package com.tallalia.mygroup.ui.adapter

import android.content.Intent
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.LevelAllGroupListBean
import com.tallalia.mygroup.ui.activity.group.NewGroupDetailActivity
import com.tallalia.mygroup.widget.Round10ImageView

//全部社群 数据显示 adapter
class MyJoinCommunityAdapter(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * View-type keys mapped to layouts in init; the beans' itemType values must equal these for
     * the matching branch to run.
     */
    companion object {
        val TYPE_LEVEL_0 = 0//--一级层级
        var TYPE_LEVEL_1 = 1//--二级层级
        var TYPE_LEVEL_2 = 2//--三级层级
    }

    /**
     * Registers one layout per level so the base adapter inflates the matching row for each item's
     * type.
     */
    init {
        addItemType(TYPE_LEVEL_0, R.layout.item_group_first)
        addItemType(TYPE_LEVEL_1, R.layout.item_group_second)
        addItemType(TYPE_LEVEL_2, R.layout.item_group_third)
    }


    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {

        // Looked up before the branch, so all three row layouts must contain iv_group_photo.
        val imageview = helper.getView<Round10ImageView>(R.id.iv_group_photo)
        when (helper.getItemViewType()) {


            TYPE_LEVEL_0 -> {
                // The arrow listener below reads isExpanded through this reference when tapped,
                // not when bound.
                val bean = item as LevelAllGroupListBean.DataBean.JoinlistBean
                GlideApp.with(mContext)
                    .load("https://cdn.example/" + item.poster)
                    .into(imageview)
                helper.setText(
                    R.id.tv_group_name, "群主：" + item.master +
                            "丨管理员：" + item.admins
                )

                // Name followed by member count in full-width brackets, e.g. groupname Foo and
                // membercount 12 give Foo（12）.
                helper.setText(
                    R.id.tv_group_member,
                    item.groupname + "（" + item.membercount + "）"
                )
                // Arrow points down while expanded and right while collapsed, and is set on every
                // bind because holders are reused.
                if (item.isExpanded) {
                    helper.setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_down);
                } else {
                    helper.setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_right);
                }
                // Position is read at tap time because expanding or collapsing rows above shifts
                // this holder's index after binding.
                helper.getView<ImageView>(R.id.iv_arrow).setOnClickListener { v ->
                    var pos = helper.adapterPosition


                    if (bean.isExpanded) {
                        // collapse and expand from the base adapter remove or insert this row's
                        // child rows below it.
                        collapse(pos)
                    } else {
                        expand(pos)
                    }
                }
                // Tapping the rest of the row opens the detail screen with the id under the
                // groupId extra.
                helper.itemView.setOnClickListener {
                    mContext.startActivity(
                        Intent(
                            mContext,
                            NewGroupDetailActivity::class.java
                        ).putExtra(
                            "groupId",
                            item.group_id
                        )
                    )
                }
                // Visibility is set in both branches because a recycled holder keeps whatever
                // state it last had.
                if (item.secondlist.size > 0) {
                    helper.setVisible(R.id.iv_arrow, true)
                } else {
                    helper.setVisible(R.id.iv_arrow, false)
                }

            }


            // Mirrors level 0, but without the owner line, with thirdlist as its children and with
            // false passed to collapse and expand.
            TYPE_LEVEL_1 -> {
                val bean =
                    item as LevelAllGroupListBean.DataBean.JoinlistBean.SecondlistBeanX
                GlideApp.with(mContext)
                    .load("https://cdn.example/" + item.poster)
                    .into(imageview)

                helper.setText(
                    R.id.tv_group_member,
                    item.groupname + "（" + item.membercount + "）"
                )
                if (item.isExpanded) {
                    helper.setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_down)
                } else {
                    helper.setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_right)
                }
                helper.getView<ImageView>(R.id.iv_arrow).setOnClickListener {
                        var pos = helper.adapterPosition
                        if (bean.isExpanded) {
                            collapse(pos, false)
                        } else {
                            expand(pos, false)
                        }
                    }


                helper.itemView.setOnClickListener {
                    mContext.startActivity(
                        Intent(mContext, NewGroupDetailActivity::class.java)
                            .putExtra(
                                "groupId",
                                item.group_id
                            )
                    )
                }
                if (item.thirdlist.size > 0) {
                    helper.setVisible(R.id.iv_arrow, true)
                } else {
                    helper.setVisible(R.id.iv_arrow, false)
                }

            }

            // Leaf rows bind only the photo, the name with its count and the detail link, with no
            // arrow handling.
            TYPE_LEVEL_2 -> {


                GlideApp.with(mContext)
                    .load("https://cdn.example/" + (item as LevelAllGroupListBean.DataBean.JoinlistBean.SecondlistBeanX.ThirdlistBeanX).poster)
                    .into(imageview)

                helper.setText(
                    R.id.tv_group_member,
                    item.groupname + "（" + item.membercount + "）"
                )
                helper.itemView.setOnClickListener {
                    mContext.startActivity(
                        Intent(mContext, NewGroupDetailActivity::class.java)
                            .putExtra(
                                "groupId",
                                item.group_id
                            )
                    )
                }
            }
        }
    }

}
