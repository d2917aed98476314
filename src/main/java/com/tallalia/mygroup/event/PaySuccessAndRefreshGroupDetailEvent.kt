/*
 * An event carrying a list position and a state number, both fixed.
 */
package com.tallalia.mygroup.event

class PaySuccessAndRefreshGroupDetailEvent(val position: Int, val state: Int)
