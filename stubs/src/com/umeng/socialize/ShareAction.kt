// Stand-in for UMeng share (com.umeng.socialize), which no registry serves. share() hands the media to the
// platform's app as an ACTION_SEND intent for its package: the callback hears onResult when an app takes it and
// onError when none is installed.
package com.umeng.socialize

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class ShareAction(private val activity: Activity) {

    private var platform: SHARE_MEDIA? = null
    private var callback: UMShareListener? = null
    private var intent = Intent(Intent.ACTION_SEND)

    fun setPlatform(platform: SHARE_MEDIA): ShareAction = apply { this.platform = platform }

    fun withMedia(image: UMImage): ShareAction = apply {
        intent = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(image.url))
            .putExtra(Intent.EXTRA_SUBJECT, image.title)
    }

    fun withMedia(web: UMWeb): ShareAction = apply {
        intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, web.title)
            .putExtra(Intent.EXTRA_TEXT, listOfNotNull(web.description, web.url).joinToString("\n"))
        web.thumb?.let { intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(it.url)) }
    }

    fun setCallback(listener: UMShareListener?): ShareAction = apply { callback = listener }

    fun share() {
        val platform = platform ?: return
        callback?.onStart(platform)
        intent.setPackage(platform.packageName)
        if (intent.resolveActivity(activity.packageManager) == null) {
            callback?.onError(platform, ActivityNotFoundException("${platform.packageName} is not installed"))
            return
        }
        activity.startActivity(intent)
        callback?.onResult(platform)
    }
}
