/*
 * Adapts an item-based content-type selector to index lookups; an out-of-range index throws
 * IndexOutOfBoundsException.
 */
package com.zalnotec.batterytracker

// Maps a list index to the content type of the item at that index.
internal class ItemContentTypeLambda(
    private val contentType: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
