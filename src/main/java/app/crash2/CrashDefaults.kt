/*
 * Declares an empty class with no members or state.
 */
package app.crash2

class CrashDefaults {

}
