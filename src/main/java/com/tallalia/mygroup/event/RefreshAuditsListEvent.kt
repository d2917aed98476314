package com.tallalia.mygroup.event

/** The posts awaiting audit changed. */
class RefreshAuditsListEvent
