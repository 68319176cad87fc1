/*
 * Read-only activity record with status, image and target URLs, content, two times and a deletion
 * flag.
 */
package com.tortelin.entity.model

data class ActivityEntity (
    val id :Int,
    val type :Int,
    val status :Int,
    val image_url :String,
    val target_url :String,
    val content :String,
    val create_time :Long,
    val update_time :Long,
    val name :String,
    val is_deleted :Int
)
