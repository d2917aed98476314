/*
 * Share-result callback that shows a toast on success, cancel or error and does nothing when
 * sharing starts; it ignores the platform argument.
 */
package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.utils.showToast
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class UmShareListener : UMShareListener {

    override fun onStart(platform: SHARE_MEDIA?) {
    }

    override fun onResult(platform: SHARE_MEDIA?) {
        "分享成功".showToast()
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
        "取消分享".showToast()
    }

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
        "分享失败".showToast()
    }
}
