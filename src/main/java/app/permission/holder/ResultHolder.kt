/*
 * A generic interface that declares no members of its own.
 */
package app.permission.holder

interface ResultHolder<T>
