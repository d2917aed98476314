/*
 * BaseActivity saves isConnected as has_network and warns when it is false.
 */
package com.tallalia.mygroup.event

class NetworkChangeEvent(val isConnected: Boolean)
