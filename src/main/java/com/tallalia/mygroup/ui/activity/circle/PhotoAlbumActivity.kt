/*
 * Declares the 活动相册 screen; all its behaviour comes from PlainActivity with that title.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class PhotoAlbumActivity : PlainActivity("活动相册")
