package com.tallalia.mygroup.richtext

import com.tallalia.mygroup.base.PlainActivity

/**
 * @function 发表见解 on a topic; started with "message_id" (Int) and "title" (String).
 */
class TopicCommentRichTextActivity : PlainActivity("发表见解")
