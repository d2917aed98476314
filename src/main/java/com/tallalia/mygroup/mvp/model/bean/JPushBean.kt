package com.tallalia.mygroup.mvp.model.bean

/**
 * The extras of a push: [code] names what it is about, [pk_id] and [pk_type] the item, [pk_content] a web address.
 */
class JPushBean {
    var code: String = ""
    var pk_type: Int = 0
    var pk_id: Int = 0
    var pk_content: String? = null
    var ishyperlinks: Int = 0
}
