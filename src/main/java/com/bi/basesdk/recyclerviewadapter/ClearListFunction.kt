/*
 * Empties the adapter's items when invoked, as a no-argument function returning Unit.
 */
package com.bi.basesdk.recyclerviewadapter

import app.adapter.LockedItemAdapter

class ClearListFunction (
    private val adapter: LockedItemAdapter<*, Any?>
) : Function0<Unit> {
    override fun invoke() {
        adapter.items.clear()
    }

}
