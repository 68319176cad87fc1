/*
 * Pairs an integer id with an integer type; the data class compares by value.
 */
package com.tortelin.entity.menu

data class PraiseBody(var id:Int, var type:Int)
