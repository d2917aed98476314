// Stand-in for UMeng share (com.umeng.socialize), which no registry serves: the platforms this app shares to.
package com.umeng.socialize.bean

enum class SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, DINGTALK
}
