/*
 * Shows the groups the user created as a three-level expandable list on BaseMultiItemQuickAdapter.
 * Each level constant maps to its own layout. convert casts the entity to the bean class for that
 * level. Level 0 and level 1 rows draw an arrow from the bean's isExpanded and call the base
 * adapter's expand or collapse at the holder's current position. Tapping any row body opens
 * NewGroupDetailActivity with the group id.
 */
package com.tallalia.mygroup.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.LevelAllGroupListBean
import com.tallalia.mygroup.ui.activity.group.NewGroupDetailActivity
import com.tallalia.mygroup.widget.Round10ImageView

class MyCreateCommunityAdapter(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * These values are what addItemType maps to layouts. Each entity's reported item type must be
     * one of them for convert to reach a branch.
     */
    companion object {
        val TYPE_LEVEL_0 = 0
        val TYPE_LEVEL_1 = 1
        val TYPE_LEVEL_2 = 2
    }

    init {
        addItemType(TYPE_LEVEL_0, R.layout.item_group_first)
        addItemType(TYPE_LEVEL_1, R.layout.item_group_second)
        addItemType(TYPE_LEVEL_2, R.layout.item_group_third)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        helper.run {
            // iv_icon is looked up before the branch, so all three row layouts must contain it.
            val imageview = getView<Round10ImageView>(R.id.iv_icon)
            when (helper.itemViewType) {
                TYPE_LEVEL_0 -> {
                    // The cast also smart-casts item, so item and bean are the same object. The
                    // arrow listener reads bean.isExpanded at click time rather than at bind time.
                    val bean = item as LevelAllGroupListBean.DataBean.CreatelistBean
                    GlideApp.with(mContext)
                        .load("https://media.example/" + item.headimg)
                        .into(imageview)
                    // An empty admins string shows only the owner. With master "A" and admins "B"
                    // the text reads "群主：A丨管理员：B".
                    if (item.admins.length > 0)
                        setText(
                            R.id.tv_name, "群主：" + item.master
                                    + "丨管理员：" + item.admins
                        )
                    else
                        setText(R.id.tv_name, "群主：" + item.master)
                    // groupname "G" with membercount 12 shows "G（12）".
                    setText(
                        R.id.tv_community_name,
                        item.groupname + "（" + item.membercount + "）"
                    )
                    if (item.isExpanded) {
                        setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_down)
                    } else {
                        setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_right)
                    }
                    // The listener is replaced on every bind. It reads adapterPosition when
                    // tapped, so the position stays right after rows above were inserted or
                    // removed by an expand. Level 0 uses the default animate flag of expand and
                    // collapse.
                    getView<ImageView>(R.id.iv_arrow).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(it: View) {
                            var pos = helper.adapterPosition
                            if (bean.isExpanded) {
                                collapse(pos)
                            } else {
                                expand(pos)
                            }
                        }
                    })
                    // Taps on the arrow go to the arrow's own listener. Taps anywhere else on the
                    // row open the group's details.
                    helper.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(it: View) {
                            mContext.startActivity(Intent(mContext, NewGroupDetailActivity::class.java).putExtra("groupId",item.group_id))
                        }
                    })
                    // A group with no second-level entries hides the arrow with setVisible(false),
                    // which leaves its space. secondlist must not be null.
                    if (item.secondlist.size > 0) setVisible(
                        R.id.iv_arrow,
                        true
                    )
                    else                     setVisible(R.id.iv_arrow,false)


                }
                TYPE_LEVEL_1 -> {
                    // Same toggle as level 0, but expand and collapse are called with animate set
                    // to false.
                    var bean = item as LevelAllGroupListBean.DataBean.CreatelistBean.SecondlistBean
                    GlideApp.with(mContext)
                        .load("https://media.example/" + item.headimg)
                        .into(imageview)
                    setText(
                        R.id.tv_community_name,
                        item.groupname + "（" + item.membercount + "）"
                    )
                    if (item.isExpanded) {
                        setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_down)
                    } else {
                        setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_right)
                    }
                    getView<ImageView>(R.id.iv_arrow).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(it: View) {
                            var pos = helper.adapterPosition
                            if (bean.isExpanded) {
                                collapse(pos, false)
                            } else {
                                expand(pos, false)
                            }
                        }
                    })
                    helper.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(it: View) {
                            mContext.startActivity(Intent(mContext, NewGroupDetailActivity::class.java).putExtra("groupId",item.group_id))
                        }
                    })
                    // The arrow shows only when thirdlist has entries.
                    if (item.thirdlist.size > 0) setVisible(
                        R.id.iv_arrow,
                        true
                    )
                    else                     setVisible(R.id.iv_arrow,false)
                }
                // Third-level rows have no arrow handling, because nothing sits below them.
                TYPE_LEVEL_2 -> {
                    GlideApp.with(mContext)
                        .load("https://media.example/" + (item as LevelAllGroupListBean.DataBean.CreatelistBean.SecondlistBean.ThirdlistBean).headimg)
                        .into(imageview)
                    setText(
                        R.id.tv_community_name,
                        item.groupname + "（" + item.membercount + "）"
                    )
                  // Unlike the other levels, this also passes group_level as an Int extra
                  // alongside groupId.
                  helper.itemView.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(it: View) {
                            mContext.startActivity(Intent(mContext,NewGroupDetailActivity::class.java).putExtra(
                                "groupId",item.group_id
                            ).putExtra("group_level",
                                item.group_level.toInt()
                            ))
                        }
                    })

                }
                else -> {}
            }
        }
    }

}
