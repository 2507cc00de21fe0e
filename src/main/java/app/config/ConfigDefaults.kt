/*
 * Declares an internal singleton object that has no members.
 */
package app.config

internal object ConfigDefaults {

}
