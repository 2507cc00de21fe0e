/*
 * Declares an empty singleton object with no members.
 */
package config.annotation

object SharedInstance {
}
