/*
 * Holds read-only fields plus a select flag starting false.
 */
package com.tortelin.entity.menu

data class DirectoryEntity(
    val id: Int,
    val name: String,
    val icon: String,
    val key: String,
    val value: String
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var select: Boolean = false
}
