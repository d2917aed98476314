package com.tallalia.mygroup.live.xiaozhibo.audience

import com.tallalia.mygroup.base.PlainActivity
import kotlinx.android.synthetic.main.activity_plain.*

/**
 * Stands in for the audience's live player, a video renderer this app can't drive here: the screen shows the title
 * of the room it was opened for ("room_title").
 */
class TCAudienceActivity : PlainActivity("直播") {

    override fun initView() {
        super.initView()
        tv_title.text = intent.getStringExtra("room_title")
    }
}
