/*
 * Binds a two-level list of groups into rows, choosing one of two layouts by each entity's item
 * type and filling both with the same avatar, name, member count and one action button. The item
 * type decides which bean class the entity is cast to, and the group's gmstate then decides the
 * button's text, colors and click behavior. Each of the four state branches sets text, text color
 * and background, and either installs or clears the click listener, so a recycled row shows the
 * button for its current state. Taps open the group detail screen and, in the awaiting-payment
 * state, the payment screen as well.
 */
package com.tallalia.mygroup.ui.adapter

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.LevelExtendGroupListBean
import com.tallalia.mygroup.ui.activity.circle.PayActivity
import com.tallalia.mygroup.ui.activity.circle.SearchGroupDetailActivity
import com.tallalia.mygroup.widget.Round10ImageView

/**
 * Items must implement MultiItemEntity so the base adapter can read the item type that selects the
 * layout registered in init.
 */
class ExtendsGroupAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    companion object {
        /**
         * Item type of first-level rows, whose entities are cast to SecondlistBean in convert.
         */
        val TYPE_LEVEL_0 = 0
        /**
         * Item type of second-level rows, whose entities are cast to ThirdlistBean; the two values
         * must differ because each one keys both a layout and a branch in convert.
         */
        var TYPE_LEVEL_1 = 1
    }

    /**
     * Both layouts must contain the views convert looks up: iv_head, tv_group_name,
     * tv_group_member_count and tv_group_manage.
     */
    init {
        addItemType(TYPE_LEVEL_0, R.layout.item_extends_group_first)
        addItemType(TYPE_LEVEL_1, R.layout.item_extends_group_second)
    }

    // gmstate: -1 not applied, 0 under review, 1 awaiting payment, 2 joined
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Looked up before the branch because both layouts share the iv_head id.
        val imageview = helper.getView<Round10ImageView>(R.id.iv_head)
        // The view type matches the one registered for the item, so it also tells which bean class
        // the entity can be cast to; an entity of the wrong class throws ClassCastException at the
        // cast below.
        when (helper.itemViewType) {
            TYPE_LEVEL_0 -> {
                // The avatar URL is the fixed media host prefix plus headimg, and after this cast
                // item is treated as a SecondlistBean for the rest of the branch.
                GlideApp.with(mContext)
                        .load("https://media.example/" + (item as LevelExtendGroupListBean.DataBean.SecondlistBean).headimg)
                        .into(imageview)
                // The member count is wrapped in small parenthesis characters, so a membercount of
                // 12 shows as ﹙12﹚.
                helper.setText(R.id.tv_group_name, item.groupname)
                        .setText(R.id.tv_group_member_count, "﹙" + item.membercount + "﹚")
                // A gmstate outside -1..2 matches no branch, so the button keeps whatever text,
                // style and listener the layout or an earlier bind left on it.
                when (item.gmstate) {
                    -1 -> {
                        // Not applied: purple button, and the tap opens the group's detail screen
                        // with its group_id.
                        helper.setText(R.id.tv_group_manage, "申请加入")
                                .setTextColor(R.id.tv_group_manage, mContext.resources.getColor(R.color.white))
                                .setBackgroundRes(R.id.tv_group_manage, R.drawable.shape_rectangle5_purple)
                        // The listener is replaced on every bind and captures this item, so a tap
                        // always uses the group currently shown in the row.
                        helper.setOnClickListener(R.id.tv_group_manage, object : View.OnClickListener {
                            override fun onClick(it: View?) {
                                mContext.startActivity(
                                        Intent(mContext,
                                                SearchGroupDetailActivity::class.java)
                                                .putExtra("groupId", item.group_id))
                            }
                        })
                    }
                    0 -> {
                        // Under review: the white style, and the button's click listener is taken off.
                        helper.setText(R.id.tv_group_manage, "审核中")
                                .setTextColor(R.id.tv_group_manage, mContext.resources.getColor(R.color.purple))
                                .setBackgroundRes(R.id.tv_group_manage, R.drawable.shape_rectangle_white)
                                .setOnClickListener(R.id.tv_group_manage, null)
                    }
                    // Awaiting payment uses the same purple style as the not-applied state.
                    1 -> {
                        helper.setText(R.id.tv_group_manage, "去付款")
                                .setTextColor(R.id.tv_group_manage, mContext.resources.getColor(R.color.white))
                                .setBackgroundRes(R.id.tv_group_manage, R.drawable.shape_rectangle5_purple)
                        // The tap starts the detail screen first and then the payment screen.
                        helper.setOnClickListener(R.id.tv_group_manage, object : View.OnClickListener {
                            override fun onClick(it: View?) {
                                mContext.startActivity(
                                        Intent(mContext,
                                                SearchGroupDetailActivity::class.java)
                                                .putExtra("groupId", item.group_id))
                                // fee and good_id are sent as strings, type as the Int 2, and
                                // comeFrom as a fixed label.
                                mContext.startActivity(Intent(mContext, PayActivity::class.java)
                                        .putExtra("fee", item.price2.toString())
                                        .putExtra("good_id", item.good_id.toString())
                                        .putExtra("type", 2)
                                        .putExtra("comeFrom", "我申请的"))
                            }
                        })
                    }
                    2 -> {
                        // Joined: grey text on white, and the button's click listener is taken off.
                        helper.setText(R.id.tv_group_manage, "已加入")
                                .setTextColor(R.id.tv_group_manage, mContext.resources.getColor(R.color.color_99))
                                .setBackgroundRes(R.id.tv_group_manage, R.drawable.shape_rectangle_white)
                                .setOnClickListener(R.id.tv_group_manage, null)
                    }
                }
            }
            // Second-level rows repeat the first-level branch and differ only in casting to
            // ThirdlistBean, so a change to one branch has to be mirrored here to keep both levels
            // alike.
            TYPE_LEVEL_1 -> {
                // Same avatar URL rule as level 0, applied to ThirdlistBean.headimg.
                GlideApp.with(mContext)
                        .load("https://media.example/" + (item as LevelExtendGroupListBean.DataBean.SecondlistBean.ThirdlistBean).headimg)
                        .into(imageview)
                helper.setText(R.id.tv_group_name, item.groupname)
                        .setText(R.id.tv_group_member_count, "﹙" + item.membercount + "﹚")
                // The same four states as level 0; gmstate 1 leads to payment as there.
                when (item.gmstate) {
                    -1 -> {
                        helper.setText(R.id.tv_group_manage, "申请加入")
                                .setTextColor(R.id.tv_group_manage, mContext.resources.getColor(R.color.white))
                                .setBackgroundRes(R.id.tv_group_manage, R.drawable.shape_rectangle5_purple)
                        helper.setOnClickListener(R.id.tv_group_manage, object : View.OnClickListener {
                            override fun onClick(it: View?) {
                                mContext.startActivity(
                                        Intent(mContext,
                                                SearchGroupDetailActivity::class.java)
                                                .putExtra("groupId", item.group_id))
                            }
                        })
                    }
                    // Clearing the listener matters because a recycled row may still hold the
                    // listener from a not-applied or awaiting-payment bind.
                    0 -> {
                        helper.setText(R.id.tv_group_manage, "审核中")
                                .setTextColor(R.id.tv_group_manage, mContext.resources.getColor(R.color.purple))
                                .setBackgroundRes(R.id.tv_group_manage, R.drawable.shape_rectangle_white)
                                .setOnClickListener(R.id.tv_group_manage, null)
                    }
                    1 -> {
                        helper.setText(R.id.tv_group_manage, "去付款")
                                .setTextColor(R.id.tv_group_manage, mContext.resources.getColor(R.color.white))
                                .setBackgroundRes(R.id.tv_group_manage, R.drawable.shape_rectangle5_purple)
                        // As at level 0, the tap starts the detail screen and then the payment
                        // screen with the same four extras.
                        helper.setOnClickListener(R.id.tv_group_manage, object : View.OnClickListener {
                            override fun onClick(it: View?) {
                                mContext.startActivity(
                                        Intent(mContext,
                                                SearchGroupDetailActivity::class.java)
                                                .putExtra("groupId", item.group_id))
                                mContext.startActivity(Intent(mContext, PayActivity::class.java)
                                        .putExtra("fee", item.price2.toString())
                                        .putExtra("good_id", item.good_id.toString())
                                        .putExtra("type", 2)
                                        .putExtra("comeFrom", "我申请的"))
                            }
                        })
                    }
                    2 -> {
                        // Grey text on white with no listener, matching the joined state at level
                        // 0.
                        helper.setText(R.id.tv_group_manage, "已加入")
                                .setTextColor(R.id.tv_group_manage, mContext.resources.getColor(R.color.color_99))
                                .setBackgroundRes(R.id.tv_group_manage, R.drawable.shape_rectangle_white)
                                .setOnClickListener(R.id.tv_group_manage, null)
                    }
                }
            }
        }
    }

}
