/*
 * Binds one row of the audit-request list. It loads the avatar by prefixing item.avatar with the
 * media host. It fills the name, the creation date formatted as yyyy.MM.dd and the group name in
 * quotes. The remark tag, the identified icon and the status button are then set from the item's
 * remark, is_identified and state fields.
 */
package com.tallalia.mygroup.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.MyAuditPersonBean
import com.tallalia.mygroup.utils.CommonUtil

class MyAuditPersonAdapter(datas: ArrayList<MyAuditPersonBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<MyAuditPersonBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: MyAuditPersonBean.DataBean.ListBean) {
        helper?.run {
            GlideApp.with(mContext).load("https://media.example/" + item.avatar).into(getView<ImageView>(R.id.civ_head_pic))
            setText(R.id.tv_name, item.username)
                .setText(R.id.tv_time, CommonUtil.mills2Date(item.createtime.toString(), "yyyy.MM.dd"))
                .setText(R.id.tv_community_name, "“${item.groupname}”")

            //备注
            if (item.remark.isEmpty())
                // setGone with false makes the tag GONE, so a row with an empty remark takes no
                // space for it. The else branch brings it back with setVisible(true).
                setGone(R.id.tv_tag, false)
            else {
                setVisible(R.id.tv_tag, true)
                setText(R.id.tv_tag, item.remark)
            }

            // Only the value 1 shows the icon. Any other value hides it with setVisible(false),
            // which makes it INVISIBLE, so it still keeps its space.
            if (item.is_identified == 1) {
                setVisible(R.id.tv_audit_icon,true)

            }else{
                setVisible(R.id.tv_audit_icon,false)
            }
            // State 0 gets a purple filled button with white text, and it is the only state that
            // registers tv_status as a child click. States 2 and 4 get grey text on a transparent
            // background. Any other state changes nothing, so a recycled row keeps the text and
            // style of the item bound before it.
            when (item.state) {
                0 -> {
                    setText(R.id.tv_status, "查看")
                    setTextColor(
                        R.id.tv_status,
                        mContext.resources.getColor(R.color.white)
                    )
                    setBackgroundRes(R.id.tv_status, R.drawable.shape_rectangle5_purple)
                    addOnClickListener(R.id.tv_status)
                }
                2 -> {
                    setText(R.id.tv_status, "已同意")
                    setTextColor(
                        R.id.tv_status,
                        mContext.resources.getColor(R.color.color_99)
                    )
                    setBackgroundRes(R.id.tv_status, R.drawable.shape_rectangle_trans)
                }
                4->{
                    setText(R.id.tv_status, "已过期")
                    setTextColor(
                        R.id.tv_status,
                        mContext.resources.getColor(R.color.color_99)
                    )
                    setBackgroundRes(R.id.tv_status, R.drawable.shape_rectangle_trans)
                }
                else -> {}
            }
        }
    }

}
