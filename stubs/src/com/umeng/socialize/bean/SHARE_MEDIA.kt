// Stand-in for UMeng share (com.umeng.socialize), which no registry serves: the platforms this app shares to, each
// with the package of its app.
package com.umeng.socialize.bean

enum class SHARE_MEDIA(val packageName: String) {
    WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), SINA("com.sina.weibo"), DINGTALK("com.alibaba.android.rimet")
}
