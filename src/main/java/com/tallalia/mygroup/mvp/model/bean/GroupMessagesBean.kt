/*
 * An envelope whose DataBean declares no fields, leaving code and msg.
 */
package com.tallalia.mygroup.mvp.model.bean

class GroupMessagesBean : BaseBean() {

    class DataBean
}
