package com.tallalia.mygroup.mvp.model

/** Only its DataBean is named, as a view's parameter type. */
class DoAuditsBean {
    class DataBean
}
