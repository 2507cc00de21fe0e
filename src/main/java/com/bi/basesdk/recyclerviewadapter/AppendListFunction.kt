/*
 * Appends all elements of a given list to the adapter's items when invoked, returning addAll's
 * result.
 */
package com.bi.basesdk.recyclerviewadapter

import app.adapter.LockedItemAdapter

class AppendListFunction (
    private val adapter: LockedItemAdapter<*, Any?>,
    private val list: List<*>
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return adapter.items.addAll(list)
    }

}
