/*
 * Binds each group member to a row with avatar, name, role and work line. Taps on the settings and
 * chat buttons go to the item-child click listener.
 */
package com.tallalia.mygroup.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.GroupMemberListBean

/**
 * The members of a group: avatar, name, role, company and job, with the settings (iv_more) and chat (tv_chat) buttons.
 */
class UserIntroListAdapter(data: ArrayList<GroupMemberListBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<GroupMemberListBean.DataBean.ListBean, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder, item: GroupMemberListBean.DataBean.ListBean) {
        // Avatars here come from a different host than the other lists use.
        GlideApp.with(mContext).load("https://cdn.example/" + item.avatar).into(helper.getView<ImageView>(R.id.civ_avatar))
        // The master flag wins over admin, so a member with both shows 群主, and a member with
        // neither shows nothing. For the work line, null and empty parts are dropped before
        // joining. Company "X" with an empty position shows "X"; with position "Y" it shows "X ·
        // Y".
        helper.setText(R.id.tv_name, item.username)
            .setText(R.id.tv_role, if (item.ismaster == 1) "群主" else if (item.isadmin == 1) "管理员" else "")
            .setText(R.id.tv_company, listOfNotNull(item.company, item.position).filter { it.isNotEmpty() }.joinToString(" · "))
            .addOnClickListener(R.id.iv_more)
            .addOnClickListener(R.id.tv_chat)
    }
}
