/*
 * An event with no fields; its type alone is the message.
 */
package com.tallalia.mygroup.event

class FinishXunZhangImageEvent
