/*
 * Adds one item to a LockedItemAdapter's items when invoked, returning the list's add result.
 */
package com.bi.basesdk.recyclerviewadapter

import app.adapter.LockedItemAdapter

class AddItemFunction (
    private val adapter: LockedItemAdapter<*, Any?>,
    private val item: Any?
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return adapter.items.add(item)
    }

}
