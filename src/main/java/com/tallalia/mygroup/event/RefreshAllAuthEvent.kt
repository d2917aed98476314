package com.tallalia.mygroup.event

class RefreshAllAuthEvent
