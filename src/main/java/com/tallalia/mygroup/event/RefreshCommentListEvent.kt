/*
 * An event with no fields; receiving its type is the whole message.
 */
package com.tallalia.mygroup.event

class RefreshCommentListEvent
