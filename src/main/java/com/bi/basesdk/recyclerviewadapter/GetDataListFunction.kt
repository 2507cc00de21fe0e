/*
 * Returns the adapter's items when invoked, as a no-argument function typed List<*>.
 */
package com.bi.basesdk.recyclerviewadapter

import app.adapter.LockedItemAdapter

class GetDataListFunction (
    private val adapter: LockedItemAdapter<*, Any?>
) : Function0<List<*>> {
    override fun invoke(): List<*> {
        return adapter.items
    }

}
