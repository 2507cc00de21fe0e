/*
 * Reports the adapter's item count, read each time it is invoked rather than at construction.
 */
package com.bi.basesdk.recyclerviewadapter

import app.adapter.LockedItemAdapter

class GetListSizeFunction (
    private val adapter: LockedItemAdapter<*, Any?>
) : Function0<Int> {
    override fun invoke(): Int {
        return adapter.items.size
    }

}
