// Stand-in for UMeng share (com.umeng.socialize), which no registry serves: an image to share, by its URL.
package com.umeng.socialize.media

import android.content.Context

class UMImage(context: Context, val url: String) {
    var title: String? = null
}
