// Stand-in for UMeng share (com.umeng.socialize), which no registry serves: a web page to share.
package com.umeng.socialize.media

class UMWeb(val url: String) {
    var title: String? = null
    var description: String? = null
    var thumb: UMImage? = null
        private set

    fun setThumb(image: UMImage) {
        thumb = image
    }
}
