/*
 * Wraps a status code, message and optional typed payload.
 */
package com.tortelin.base

class BaseEntity<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
