/*
 * An event without fields; only its arrival carries meaning.
 */
package com.tallalia.mygroup.event

class RefreshMainProfileEvent
