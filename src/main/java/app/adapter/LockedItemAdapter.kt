/*
 * Base RecyclerView adapter that holds an item list and a read/write lock, and exposes the lock's
 * read and write halves to subclasses.
 */
package app.adapter

import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.locks.ReentrantReadWriteLock

// 对同步的封装
abstract class LockedItemAdapter<T : RecyclerView.ViewHolder, S>() : RecyclerView.Adapter<T>() {
    private val lock = ReentrantReadWriteLock()
    protected val writeLock = lock.writeLock()
    protected val readLock = lock.readLock()
    val items = ArrayList<S>()

}
