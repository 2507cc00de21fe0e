/*
 * Reports whether the adapter's items are empty, checked each time it is invoked.
 */
package com.bi.basesdk.recyclerviewadapter

import app.adapter.LockedItemAdapter

class IsListEmptyFunction (
    private val adapter: LockedItemAdapter<*, Any?>
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return adapter.items.isEmpty()
    }

}
