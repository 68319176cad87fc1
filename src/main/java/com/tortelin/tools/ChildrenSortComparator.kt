/*
 * Orders values by Number.toInt(), so fractions are truncated: 2.9 and 2 compare as equal. Values
 * that are not a Number throw ClassCastException.
 */
package com.tortelin.tools

import java.util.Comparator

class ChildrenSortComparator<T> :
    Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return (o1 as Number).toInt() compareTo (o2 as Number).toInt()

    }
}
