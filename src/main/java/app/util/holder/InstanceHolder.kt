/*
 * Declares an empty singleton object with no members.
 */
package app.util.holder

object InstanceHolder
