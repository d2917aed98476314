package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

/**
 * @function 见解详情: one comment on a topic and its replies; started with the comment's "commentId" and fields.
 */
class TopicCommentDetailActivity : PlainActivity("见解详情")
