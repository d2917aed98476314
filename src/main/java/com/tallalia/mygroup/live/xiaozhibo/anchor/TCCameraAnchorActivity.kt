package com.tallalia.mygroup.live.xiaozhibo.anchor

import com.tallalia.mygroup.base.PlainActivity
import kotlinx.android.synthetic.main.activity_plain.*

/**
 * Stands in for the anchor's live-push camera, a device this app can't drive here: the screen shows the title of
 * the room it was opened for ("room_title").
 */
class TCCameraAnchorActivity : PlainActivity("直播") {

    override fun initView() {
        super.initView()
        tv_title.text = intent.getStringExtra("room_title")
    }
}
