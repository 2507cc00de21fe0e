/*
 * Declares UtilHolder as a singleton object with no members.
 */
package app.util3

object UtilHolder {
}
