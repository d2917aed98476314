package com.tallalia.mygroup.mvp.model.bean

/**
 * A group's shop goods; its screens so far only name the type.
 */
class GroupMessageShopBean : BaseBean() {
    class DataBean
}
