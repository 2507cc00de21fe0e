/*
 * Keeps a bounded list in oldest-first order. Each appended item pushes items out from the front,
 * and subclasses learn of every add and removal through updateItem.
 */
package com.yy.mobile.http.download

import java.util.LinkedList

open class FixedSizeList<T>(
    var maxSize: Int
) : LinkedList<T>() {

    override fun addAll(collection: Collection<T>): Boolean {
        throw IllegalArgumentException("Not Support")
    }

    override fun addFirst(t: T) {
        throw IllegalArgumentException("Not Support")
    }

    override fun addLast(t: T) {
        add(t)
    }

    @Synchronized
    override fun add(t: T): Boolean {
        if (super.add(t)) {
            trimToSize()
            updateItem(t, null)
            return true
        }
        return false
    }

    private fun trimToSize() {
        // The loop runs while size >= maxSize, so with maxSize 10 the list settles at 9 items.
        // Each removed head is reported before the newly added item is.
        while (size >= maxSize) {
            updateItem(null, removeFirst())
        }
    }

    @Synchronized
    fun updateMaxSize(newMaxSize: Int) {
        maxSize = newMaxSize
        trimToSize()
    }

    open fun updateItem(addedItem: T?, removedItem: T?) {

    }

    override fun push(t: T) {
        throw IllegalArgumentException("Not Support")
    }
}
