package com.tortelin.model

/**
 * Access lines, grouped.
 */
data class RelatedEntity(val list: List<ParentRelate>?) {
    /**
     * A group label and its lines.
     */
    data class ParentRelate(val name: String, val list: List<Relate>?)

    /**
     * One line: its label and address.
     */
    data class Relate(val name: String, val url: String)
}
