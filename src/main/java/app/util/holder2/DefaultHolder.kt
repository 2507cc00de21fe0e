/*
 * Declares DefaultHolder as a singleton object with no members.
 */
package app.util.holder2

object DefaultHolder {

}
