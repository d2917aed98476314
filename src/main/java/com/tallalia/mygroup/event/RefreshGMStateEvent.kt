/*
 * A field-less event; subscribers act on its type alone.
 */
package com.tallalia.mygroup.event

class RefreshGMStateEvent
