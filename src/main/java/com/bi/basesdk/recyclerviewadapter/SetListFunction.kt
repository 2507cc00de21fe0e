/*
 * Replaces the adapter's items with the given list's elements when invoked; clearing before addAll
 * leaves only the new elements.
 */
package com.bi.basesdk.recyclerviewadapter

import app.adapter.LockedItemAdapter

class SetListFunction(
    private val adapter: LockedItemAdapter<*, Any?>,
    private val list: List<*>
) : Function0<Void?> {

    override fun invoke(): Void? {
        adapter.items.clear()
        adapter.items.addAll(list)
        return null
    }

}
