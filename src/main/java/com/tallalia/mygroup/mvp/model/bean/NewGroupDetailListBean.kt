/*
 * A page of a group's feed; ListBean mirrors HomeBean's MessagelistBean but adds user_id, uid and
 * ismanger, and holds every price as a String.
 */
package com.tallalia.mygroup.mvp.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

class NewGroupDetailListBean : BaseBean() {
    /**
     * data is null until set; check it before reading list.
     */
    var data: DataBean? = null

    class DataBean {
        var list: List<ListBean> = ArrayList()
        /**
         * Gson reads has_more into this field; false when the key is missing.
         */
        @SerializedName("has_more")
        var isHas_more: Boolean = false

        /**
         * One card of a group's feed; [category] says what it is (1 topic, 2 event, 5 board, 6 goods) and picks its layout.
         */
        class ListBean : MultiItemEntity {
            var message_id: Int = 0
            var user_id: Int = 0
            var uid: Int = 0
            var category: Int = 0
            var type: Int = 0
            var title: String? = null
            var subject: String? = null
            var content: String? = null
            var labels: String? = null
            var username: String? = null
            var avatar: String? = null
            var city: String = ""
            var company: String = ""
            var is_identified: Int = 0
            var images: List<ImagesBean> = ArrayList()
            var commentcount: Int = 0
            var zancount: Int = 0
            var ishyperlinks: Int = 0
            /**
             * price, non_gmprice and the goods prices are Strings defaulting to empty, so they
             * must be parsed before any arithmetic.
             */
            var price: String = ""
            var non_gmprice: String = ""
            var is_non_gmprice: Int = 0
            var gmtype: Int = 0
            var isjoingroup: Int = 0
            var from_gid: Int = 0
            var ismaster: Int = 0
            /**
             * ismanger sits beside isadmin and ismaster as a separate Int flag.
             */
            var ismanger: Int = 0
            var isadmin: Int = 0
            var is_sponsor: Int = 0
            var is_album_show: Int = 0
            var album_views: Int = 0
            var state: Int = 0
            var pay_url: String? = null
            var table_type: String? = null
            var begintime: Long = 0
            var board_state: Int = 0
            var gmid: Int = 0
            var goods_images: String = ""
            var goods_price: String = ""
            var goods_vip_price: String = ""

            /**
             * Returns category unchanged: a goods card with category 6 gets item type 6, and the
             * adapter picks the layout it registered for 6.
             */
            override fun getItemType(): Int = category

            class ImagesBean {
                var url: String? = null
            }
        }
    }
}
