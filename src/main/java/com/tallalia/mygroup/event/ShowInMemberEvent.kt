/*
 * A field-less event whose type alone tells subscribers what happened.
 */
package com.tallalia.mygroup.event

class ShowInMemberEvent
