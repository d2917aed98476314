package com.tallalia.mygroup.mvp.model.bean

/**
 * The envelope of every answer: code 0 means done, any other code comes with the server's message.
 */
open class BaseBean {
    var code: Int = 0
    var msg: String = ""
}
