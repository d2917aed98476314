/*
 * A list of promoted items with title, image, thumb, shareurl, price, commission, num and
 * obtain_commission.
 */
package com.tallalia.mygroup.mvp.model.bean

class MyPromotionBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var list: List<ListBean> = emptyList()
        /**
         * Named has_more directly, so it needs no SerializedName, unlike the isHas_more beans.
         */
        var has_more: Boolean = false

        class ListBean {
            var message_id: Int = 0
            var title: String? = null
            var image: String? = null
            var thumb: String? = null
            var shareurl: String? = null
            var labels: String? = null
            var price: String? = null
            var commission: String? = null
            var num: Int = 0
            var obtain_commission: String? = null
        }
    }
}
