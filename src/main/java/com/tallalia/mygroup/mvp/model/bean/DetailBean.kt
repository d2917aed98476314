/*
 * A post's detail as shown: title, labels, content, images, author, views, share and qrcode
 * addresses, and zanlist with iszan.
 */
package com.tallalia.mygroup.mvp.model.bean

class DetailBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var images: List<ImagesBean> = ArrayList()
        var shareurl: String = ""
        var title: String = ""
        var labels: String = ""
        var content: String = ""
        var avatar: String = ""
        var createtime: Int = 0
        var isadmin: Int = 0
        var qrcode: String = ""
        var views: Int = 0
        var username: String = ""
        /**
         * Both lists default to empty, so an answer without images or zanlist yields no rows
         * rather than null.
         */
        var zanlist: List<ZanlistBean> = ArrayList()
        var iszan: Int = 0
        var is_identified: Int = 0

        class ImagesBean {
            var url: String = ""
        }

        class ZanlistBean {
            var username: String = ""
            var user_id: Int = 0
        }
    }
}
