package com.tallalia.mygroup.event

/**
 * How many applications the user has, for the applications screen's badge.
 */
class RefreshAuditRedPointEvent(val total: Int)
