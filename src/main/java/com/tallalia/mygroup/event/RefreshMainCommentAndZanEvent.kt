package com.tallalia.mygroup.event

/**
 * A topic's latest comment total and like count, for the item at [position] of the list [comeFrom] names.
 */
class RefreshMainCommentAndZanEvent(val comeFrom: Int, val position: Int, val total: Int, val zanCount: Int)
