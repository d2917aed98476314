package com.tallalia.mygroup.event

/**
 * The number of audits waiting, for the mine tab's red point.
 */
class RefreshRedPointEvent(val num: Int)
