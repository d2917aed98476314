/*
 * An event holding one flag, isFinish, fixed when it is built.
 */
package com.tallalia.mygroup.event

class FinishEvent(val isFinish: Boolean)
