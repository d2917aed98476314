/*
 * A page of the user's orders: each row ties goods (gmid, message_id) to its group and shop, with
 * pay_url, amount, status and invoice details.
 */
package com.tallalia.mygroup.mvp.model.bean

import com.google.gson.annotations.SerializedName

class MyBuyed : BaseBean() {
    var data: DataBean = DataBean()

    class DataBean {
        var list: List<ListBean> = emptyList()
        @SerializedName("has_more")
        var isHas_more: Boolean = false

        class ListBean {
            var order_id: Int = 0
            var gmid: Int = 0
            var message_id: Int = 0
            var group_id: Int = 0
            var group_name: String? = null
            var headimg: String? = null
            var isvip: Int = 0
            var shop_url: String? = null
            var pay_url: String? = null
            var subject: String? = null
            var images: String? = null
            /**
             * base_price is a String, while amount is an Int.
             */
            var base_price: String? = null
            var amount: Int = 0
            var status: Int = 0
            /**
             * invoice_status and the three invoice fields come with each order; the fields are
             * null when absent.
             */
            var invoice_status: Int = 0
            var invoice_email: String? = null
            var invoice_company: String? = null
            var invoice_code: String? = null
            var createtime: Long = 0
        }
    }
}
