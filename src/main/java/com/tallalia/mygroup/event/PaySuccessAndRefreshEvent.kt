package com.tallalia.mygroup.event

/** A payment went through. */
class PaySuccessAndRefreshEvent
