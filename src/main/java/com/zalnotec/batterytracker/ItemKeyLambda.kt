/*
 * Adapts an item-based key selector to index lookups; an out-of-range index throws.
 */
package com.zalnotec.batterytracker

// Maps a list index to the key of the item at that index.
internal class ItemKeyLambda(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
