/*
 * An event carrying one position, an Int set when it is built.
 */
package com.tallalia.mygroup.event

class RefreshMemberListEvent(val position: Int)
