/*
 * An empty singleton object with no members or behavior.
 */
package app.permission.dialog

object DialogUtils
