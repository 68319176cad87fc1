/*
 * Mutable holder for a server string and an Int port number.
 */
package com.tortelin.entity

data class WebSocketAddressEntity(
    var server: String,
    var port: Int
)
