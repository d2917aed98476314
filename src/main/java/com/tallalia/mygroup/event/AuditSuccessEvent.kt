package com.tallalia.mygroup.event

/** A join request was agreed or refused. */
class AuditSuccessEvent
