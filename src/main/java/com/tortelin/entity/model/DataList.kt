/*
 * Wraps a nullable list of any item type with an integer next value.
 */
package com.tortelin.entity.model

data class DataList<T>(
        val list:List<T>?,
        val next:Int

)
