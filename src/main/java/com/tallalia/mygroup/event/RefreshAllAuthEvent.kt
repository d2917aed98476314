package com.tallalia.mygroup.event

/**
 * Posted when a real-name request is sent, so the screens showing the auth state reload it.
 */
class RefreshAllAuthEvent
