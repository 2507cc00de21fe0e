/*
 * Tests, when invoked, whether a stored position indexes the adapter's items; with 3 items, only
 * 0, 1 and 2 pass.
 */
package com.bi.basesdk.recyclerviewadapter

import app.adapter.LockedItemAdapter

class IsPositionValidFunction (
    private val adapter: LockedItemAdapter<*, Any?>,
    private val position: Int
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return position in 0 until adapter.items.size
    }

}
