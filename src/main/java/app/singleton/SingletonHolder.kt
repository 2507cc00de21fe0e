/*
 * Empty object declaration whose single instance holds no state.
 */
package app.singleton

object SingletonHolder
