/*
 * Both levels implement MultiItemEntity and only SecondlistBean is IExpandable, so an adapter
 * shows sub-groups as rows that open to their own sub-groups. Each row carries price2 and good_id
 * beside gmstate.
 */
package com.tallalia.mygroup.mvp.model.bean

import com.chad.library.adapter.base.entity.IExpandable
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * The groups that extend a group: its sub-groups (level 0 rows), each with its own sub-groups (level 1 rows).
 * gmstate: -1 not applied, 0 under review, 1 awaiting payment, 2 joined.
 */
class LevelExtendGroupListBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var secondlist: List<SecondlistBean> = ArrayList()

        class SecondlistBean : MultiItemEntity, IExpandable<SecondlistBean.ThirdlistBean> {
            var group_id: Int = 0
            var groupname: String? = null
            var headimg: String? = null
            var membercount: Int = 0
            // Defaults to -1, so a row whose answer omits gmstate counts as not applied.
            var gmstate: Int = -1
            var price2: String = ""
            var good_id: Int = 0
            var thirdlist: List<ThirdlistBean> = ArrayList()
            // Skipped by Gson as a transient field, so every parsed row starts collapsed.
            @Transient
            private var expanded = false

            override fun getItemType(): Int = 0

            override fun isExpanded(): Boolean = expanded

            override fun setExpanded(expanded: Boolean) {
                this.expanded = expanded
            }

            // Returns thirdlist itself; an empty one leaves nothing to show on opening.
            override fun getSubItems(): List<ThirdlistBean> = thirdlist

            class ThirdlistBean : MultiItemEntity {
                var group_id: Int = 0
                var groupname: String? = null
                var headimg: String? = null
                var membercount: Int = 0
                var gmstate: Int = -1
                var price2: String = ""
                var good_id: Int = 0

                /**
                 * Always 1, while SecondlistBean's getItemType returns 0.
                 */
                override fun getItemType(): Int = 1
            }
        }
    }
}
