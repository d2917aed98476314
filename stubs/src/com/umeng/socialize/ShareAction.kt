// Stand-in for UMeng share (com.umeng.socialize), which no registry serves. Sharing is a service that can't be had
// here: share() hands the media to no platform and reports the share as done to the callback.
package com.umeng.socialize

import android.app.Activity
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class ShareAction(private val activity: Activity) {

    private var platform: SHARE_MEDIA? = null
    private var callback: UMShareListener? = null
    var media: Any? = null
        private set

    fun setPlatform(platform: SHARE_MEDIA): ShareAction = apply { this.platform = platform }

    fun withMedia(image: UMImage): ShareAction = apply { media = image }

    fun withMedia(web: UMWeb): ShareAction = apply { media = web }

    fun setCallback(listener: UMShareListener?): ShareAction = apply { callback = listener }

    fun share() {
        callback?.onStart(platform)
        callback?.onResult(platform)
    }
}
