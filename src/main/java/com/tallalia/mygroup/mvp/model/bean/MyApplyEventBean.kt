package com.tallalia.mygroup.mvp.model.bean

/** Only its DataBean is named, as a view's parameter type. */
class MyApplyEventBean {
    class DataBean
}
