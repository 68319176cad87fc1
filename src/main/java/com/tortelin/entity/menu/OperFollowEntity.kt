/*
 * Groups a user id with integer type, source and source id values.
 */
package com.tortelin.entity.menu

class OperFollowEntity(var user_id :Int, var type:Int, var source:Int, var source_id:Int)
