/*
 * Declares ConstantsHolder as a singleton object with no members.
 */
package app.util.constant

object ConstantsHolder {

}
