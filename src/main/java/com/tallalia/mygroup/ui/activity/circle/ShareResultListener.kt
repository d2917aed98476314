/*
 * Share callback that shows a toast on success, cancel or error, while onStart does nothing. The
 * platform argument is ignored in every case.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.utils.showToast
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 分享回调
 */
class ShareResultListener internal constructor() : UMShareListener {
    override fun onStart(share_media: SHARE_MEDIA?) {

    }

    override fun onResult(share_media: SHARE_MEDIA?) {
        showToast("分享成功")
    }

    override fun onCancel(share_media: SHARE_MEDIA?) {
        showToast("取消分享")
    }

    override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
        showToast("分享失败")
    }

}
