/*
 * A single-method callback interface that takes a result, contravariant in its type.
 */
package app.permission.holder

interface ResultCallback<in T> {
    fun onResult(result: T)
}
