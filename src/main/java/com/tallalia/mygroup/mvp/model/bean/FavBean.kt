/*
 * Two lists of goods: favorite_goods, grouped by group with each group's items in list, and goods,
 * a flat list.
 */
package com.tallalia.mygroup.mvp.model.bean

class FavBean : BaseBean() {
    /**
     * data is non-null by default, so readers reach both lists directly; each starts empty.
     */
    var data: DataBean = DataBean()

    class DataBean {
        var favorite_goods: List<FavoriteGoodsBean> = emptyList()
        var goods: List<GoodsBean> = emptyList()

        class FavoriteGoodsBean {
            var group_id: Int = 0
            var group_namme: String? = null
            var headimg: String? = null
            var isvip: Int = 0
            var shop_url: String? = null
            var list: List<ListBean> = emptyList()

            class ListBean {
                var message_id: Int = 0
                var gmid: Int = 0
                var subject: String? = null
                var content: String? = null
                // images is one String, not a list, and defaults to empty.
                var images: String = ""
                // Prices stay Strings, null when absent, so they are shown as sent.
                var price: String? = null
                var vip_price: String? = null
                var comments: Int = 0
                var share_url: String? = null
                var createtime: Long = 0
            }
        }

        class GoodsBean {
            var goods_id: Int = 0
            var subject: String = ""
            var images: String = ""
            var price: String? = null
            var vip_price: String? = null
        }
    }
}
