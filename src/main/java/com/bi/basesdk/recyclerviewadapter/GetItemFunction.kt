/*
 * Reads the item at the stored position from the adapter's items when invoked;
 * IsPositionValidFunction checks the same range.
 */
package com.bi.basesdk.recyclerviewadapter

import app.adapter.LockedItemAdapter

class GetItemFunction (
    private val adapter: LockedItemAdapter<*, Any?>,
    private val position: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        return adapter.items[position]
    }

}
