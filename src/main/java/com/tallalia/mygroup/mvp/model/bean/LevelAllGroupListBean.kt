/*
 * Every level implements MultiItemEntity, and the top two also IExpandable, so one adapter can
 * show a tree as flat rows where opening a row inserts its sub-items. Item type equals depth in
 * both trees: 0 for a group, 1 for a sub-group, 2 for the third level.
 */
package com.tallalia.mygroup.mvp.model.bean

import com.chad.library.adapter.base.entity.IExpandable
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * The groups the user created (createlist) and joined (joinlist), each a tree of three levels: a group, its
 * sub-groups (secondlist) and theirs (thirdlist).
 */
class LevelAllGroupListBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var createlist: List<CreatelistBean> = ArrayList()
        var joinlist: List<JoinlistBean> = ArrayList()

        /**
         * A created group at depth 0; its sub-items are secondlist as parsed.
         */
        class CreatelistBean : MultiItemEntity, IExpandable<CreatelistBean.SecondlistBean> {
            var group_id: Int = 0
            var groupname: String? = null
            var headimg: String? = null
            var membercount: Int = 0
            var master: String? = null
            // A non-null String defaulting to empty, whereas JoinlistBean's admins is nullable.
            var admins: String = ""
            var secondlist: List<SecondlistBean> = ArrayList()
            // @Transient makes the JVM field transient, so Gson neither reads nor writes it and
            // each parsed bean starts collapsed.
            @Transient
            private var expanded = false

            override fun getItemType(): Int = 0

            override fun isExpanded(): Boolean = expanded

            // Keeps the state on the bean, so it is lost when the list is reloaded with new beans.
            override fun setExpanded(expanded: Boolean) {
                this.expanded = expanded
            }

            // Returns secondlist itself, not a copy; an empty list gives nothing to open.
            override fun getSubItems(): List<SecondlistBean> = secondlist

            class SecondlistBean : MultiItemEntity, IExpandable<SecondlistBean.ThirdlistBean> {
                var group_id: Int = 0
                var groupname: String? = null
                var headimg: String? = null
                var membercount: Int = 0
                var thirdlist: List<ThirdlistBean> = ArrayList()
                @Transient
                private var expanded = false

                override fun getItemType(): Int = 1

                override fun isExpanded(): Boolean = expanded

                override fun setExpanded(expanded: Boolean) {
                    this.expanded = expanded
                }

                /**
                 * Returns thirdlist as parsed; third-level rows have no children of their own.
                 */
                override fun getSubItems(): List<ThirdlistBean> = thirdlist

                class ThirdlistBean : MultiItemEntity {
                    var group_id: Int = 0
                    var groupname: String? = null
                    var headimg: String? = null
                    var membercount: Int = 0
                    /**
                     * A String defaulting to "3"; no other level in this tree carries a level
                     * field.
                     */
                    var group_level: String = "3"

                    /**
                     * Always 2; ThirdlistBean is not IExpandable, so these rows never open.
                     */
                    override fun getItemType(): Int = 2
                }
            }
        }

        /**
         * A joined group at depth 0, mirroring CreatelistBean but with poster in place of headimg.
         */
        class JoinlistBean : MultiItemEntity, IExpandable<JoinlistBean.SecondlistBeanX> {
            var group_id: Int = 0
            var groupname: String? = null
            var poster: String? = null
            var membercount: Int = 0
            var master: String? = null
            var admins: String? = null
            var secondlist: List<SecondlistBeanX> = ArrayList()
            /**
             * Transient like CreatelistBean's, so every parsed joined group starts collapsed.
             */
            @Transient
            private var expanded = false

            override fun getItemType(): Int = 0

            override fun isExpanded(): Boolean = expanded

            override fun setExpanded(expanded: Boolean) {
                this.expanded = expanded
            }

            override fun getSubItems(): List<SecondlistBeanX> = secondlist

            /**
             * Mirrors SecondlistBean with poster in place of headimg, returning type 1 and opening
             * to ThirdlistBeanX rows of type 2.
             */
            class SecondlistBeanX : MultiItemEntity, IExpandable<SecondlistBeanX.ThirdlistBeanX> {
                var group_id: Int = 0
                var groupname: String? = null
                var poster: String? = null
                var membercount: Int = 0
                var thirdlist: List<ThirdlistBeanX> = ArrayList()
                @Transient
                private var expanded = false

                override fun getItemType(): Int = 1

                override fun isExpanded(): Boolean = expanded

                override fun setExpanded(expanded: Boolean) {
                    this.expanded = expanded
                }

                override fun getSubItems(): List<ThirdlistBeanX> = thirdlist

                class ThirdlistBeanX : MultiItemEntity {
                    var group_id: Int = 0
                    var groupname: String? = null
                    var poster: String? = null
                    var membercount: Int = 0

                    override fun getItemType(): Int = 2
                }
            }
        }
    }
}
