// Stand-in for UMeng share (com.umeng.socialize), which no registry serves: no platform answers, so results are
// ignored.
package com.umeng.socialize

import android.content.Context
import android.content.Intent

class UMShareAPI private constructor() {

    companion object {
        @JvmStatic
        fun get(context: Context?) = UMShareAPI()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
