// Stand-in for UMeng share (com.umeng.socialize), which no registry serves: the share callback.
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

interface UMShareListener {
    fun onStart(platform: SHARE_MEDIA?)
    fun onResult(platform: SHARE_MEDIA?)
    fun onError(platform: SHARE_MEDIA?, throwable: Throwable?)
    fun onCancel(platform: SHARE_MEDIA?)
}
